/*
 * Android host that prepares an OpenGL canvas, device identifiers and file paths, then hands them
 * to the native engine through NDKMain. preCreate fills the data path and identifiers first.
 * postCreate then resolves the APK path, shows a logo view, may start a background copy of
 * packaged .mp3 resources into the data folder, and only then initializes the native side.
 * postDestroy tears the native side down and ends the process. Resource reads prefer copies in the
 * local data folder and fall back to packaged classpath resources, while the back key, APN and
 * model queries, an HTTP helper and a usage report built on a stored serial complete the bridge.
 */
package com.tordetix.mango.ndk;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.tordetix.android.MangoApplication;
import com.tordetix.android.Platform;
import com.tordetix.android.io.AndroidURLConnection;
import com.tordetix.android.opengl.GLGraphics;
import com.tordetix.mango.GlobalVar;
import com.tordetix.mango.ResManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import org.apache.http.util.EncodingUtils;

public abstract class NDKApplication extends MangoApplication{

	/**
	 * Maps packaged resource names to their version numbers; loadLocalTable fills it and the copy
	 * thread reads it.
	 */
	protected Hashtable localTable = new Hashtable();

	protected String mLocalDataPath = "";
	/**
	 * Device identifier passed to native init; it is replaced by mMacAddr when the telephony id is
	 * missing or short.
	 */
	protected String mCellPhoneIMEI = "";
	protected String mApkPath = "";
	protected String mMacAddr = "";
	public NDKApplication(Activity main) {
		super(main);	
		Platform.autoShowDisplay = false;
	}
	@Override
	public void preCreate(Bundle icicle) {
		super.preCreate(icicle);
		//建立opengl模式
		Canvas.openglMode = true;
		Canvas.forceOpenGL = true;

		GlobalVar.GlobalContext = context;
		GlobalVar.GlobalActivity = context;
		GlobalVar.GlobalLayout = new FrameLayout( context );
		// Internal files folder, used as the write path for resource copies, the serial file and
		// the fallback id file.
		mLocalDataPath = context.getApplicationContext().getFilesDir().getAbsolutePath();
		TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
		mCellPhoneIMEI = tm.getDeviceId();//手机IMEI作为唯一标识
		// getMacAddress may fall back to mLocalDataPath, so this call must come after that path is
		// set above.
		mMacAddr = getMacAddress();//网卡mac作为唯一标识
		// A null id, or one shorter than 10 characters such as an empty string, is replaced by the
		// MAC address or the generated id.
		if (mCellPhoneIMEI == null || mCellPhoneIMEI.length() < 10)
		{
			mCellPhoneIMEI = mMacAddr;
		}
	}
	@Override
	public void postCreate(Bundle icicle) {
		super.postCreate(icicle);
		// Must run before the native call below, which receives mApkPath; an unknown package
		// throws here and stops startup.
		setApkPath(context.getApplication().getPackageName());

		context.setContentView(GlobalVar.GlobalLayout);
		GLGraphics.newClipMode = true;
		// The logo view stays on screen while the optional copy thread works.
		GlobalVar.GlobalLayout.addView(new LogoView(context, getLogoAnimateName()));
		// 只在需要启动文件拷贝时才开线程，不需要时直接走后面的流程。
		if( isVirgin() ) {
			//该APK第一次安装运行，可能需要拷贝资源文件，需要拷贝则开线程拷贝，而主线程再展示Logo界面
			loadLocalTable();
			// Only .mp3 entries reach the table, so the thread starts only when the packaged list
			// names at least one.
			if( localTable.size() > 0 ) {
				//有需要拷贝的资源文件，拷贝
				new Thread(){
					public void run() {
						try {
							// 拷贝文件前，Logo界面先展示一段时间
							sleep( 1000 );
						} catch (Exception e) {
							// do nothing
						}
						// Runs on the worker thread, at the same time as the native initialization
						// that follows on the main thread.
						copyEssentialFilesTo( mLocalDataPath );
					}
				}.start();
			}
		}
		initScreen();
		Log.i("AndroidJava", "writePath:"+mLocalDataPath+"; apkpath:"+mApkPath);
		// Native init gets the display size, write path, identifiers, UI model, client version,
		// APK path and MAC, so preCreate and setApkPath must have filled these first.
		NDKMain.gmaininitialization(Platform.displayWidth, Platform.displayHeight, mLocalDataPath, mCellPhoneIMEI,GlobalVar.getUIModel(),GlobalVar.getClientVersion(),mApkPath,mMacAddr);
		
	}
	
	@Override
	public void prePause() {
		super.prePause();
		//暂停时隐藏输入法
		try
		{
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm.isActive())
			{
				// If getCurrentFocus returns null, the resulting exception is caught below and
				// pausing continues.
				imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void postDestroy() {
		super.postDestroy();
		NDKMain.gmaindestroy();
		Log.i("AndroidJava ndkapplication","postdestroy");
		// Ends the whole process right after the native side is destroyed, so nothing after this
		// runs.
		System.exit(0);
	}
	@Override
	protected boolean onKeyMenuDown() {
		// Consumes the menu key without doing anything.
		return true;
	}
	@Override
	protected boolean onKeyBackDown() {
		//BACK按下
		// 当有表单显示时，转给表单处理。
		Displayable d = Display.getDisplay( midlet ).getCurrent();
		if ( d instanceof Form ) 
		{
			// 转到表单的onBack
			( (Form) d ).onBack();
		}
		else
		{
			Alert alert = new Alert( "提示", "确定要退出游戏吗？", null, AlertType.INFO );
			Command exit = new Command("确认", Command.STOP, 0);                
			Command cancel =new Command("取消", Command.BACK, 0);
			// 添加两个命令
			alert.addCommand(exit);
			alert.addCommand(cancel);
			// Only the confirm label ends the app: the MIDlet is destroyed, any state-change error
			// is ignored, and the activity is finished; cancel takes no action in this listener.
			alert.setCommandListener(new CommandListener() {
				public void commandAction(Command command, Displayable displayable)
				{
					if( "确认".equals(command.getLabel()) )
					{
						try {
							midlet.doDestroyApp(true);
						} catch (MIDletStateChangeException e) {}
						context.finish();				
					}
				}
			});
			// 显示对话框
			Display.getDisplay(midlet).setCurrent(alert);
		}
		// The key counts as handled in both branches.
		return true;
	}
	@Override
	protected boolean onKeyVolumeDown() {
		return false;
	}
	@Override
	protected boolean onKeyVolumeUp() {
		return false;
	}
	@Override
	public int getRoleX() {		
		return -1;
	}

	@Override
	public int getRoleY() {
		return -1;
	}
	//打开应用提供的web窗口
	public void openWebView(String url)
	{
		Intent i= new Intent(context, WebActivity.class);
		i.putExtra("url", url);
		context.startActivity(i);
	}
	//使用外部浏览器，参数是所跳转的URL
	public static void openUrlByOuterExplorer(String url)
	{
		Intent viewIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(viewIntent);
	}

	@Override
	public void startAPNS() {

	}

	@Override
	public void stopAPNS() {

	}

	@Override
	public boolean isServiceRunning(String idStr) {

		return false;
	}

	@Override
	public int playSoundEffect(String effectID) {
		return 0;
	}

	@Override
	public void createSoundEffect(String effectID) {
	}

	@Override
	public byte[] findResource(String path) {
		File temp = new File(mLocalDataPath,path);
		byte[] data = null;
		// A copy in the local data folder wins, otherwise the packaged resource is read; if the
		// local file exists but reading it fails, null is returned without trying the package.
		if (!temp.exists()) {
			data = loadLocalResource(path);
		}else{
			InputStream is = null;
			try {
				is = new FileInputStream(temp);
				if ( is != null ){
					data = ResManager.getBytesFromInput( is );
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	@Override
	public int playSoundEffect(int effectID) {
		return 0;
	}

	@Override
	public void createSoundEffect(int effectID) {

	}

	//判断该应用是否是在该用户设备上安装后第一次运行
	protected boolean isVirgin() {

		//检查本地游戏文件信息是否存在
		File fileList = new File(mLocalDataPath, GlobalVar.ESSENTIAL_FILE_LIST);
		// True whenever the essential file list is absent from the data folder, so each launch
		// counts as a first run until that list exists there.
		return (!fileList.exists());
	}
	//拷贝assetDir下的所有资源到dir
	private void CopyAssets(String assetDir, String dir){
		String[ ] files;
		AssetManager assetManager = context.getResources().getAssets();
		try{
			files = assetManager.list(assetDir);
		}catch (IOException e1){
			return;
		}
		File mWorkingPath = new File(dir);
		//if this directory does not exists, make one.
		if (!mWorkingPath.exists()){
			if (!mWorkingPath.mkdirs()){
				Log.e("--CopyAssets--", "cannot create directory.");
			}
		}
		for (int i = 0; i < files.length; i++){
			try{
				// A name containing a dot is copied as a file; any other name is treated as a
				// subfolder and recursed into.
				String fileName = files[i];
				//we make sure file name not contains '.' to be a folder.
				if(fileName.contains(".")){
					String newFileName = fileName;
					// Copies of .etf assets get an extra .gz suffix, e.g. "a.etf" is written as
					// "a.etf.gz".
					if (fileName.endsWith(".etf")) {
						newFileName += ".gz";
					}
					File outFile = new File(mWorkingPath, newFileName);
					// An existing target is deleted and then rewritten.
					if(outFile.exists())
						outFile.delete();
					InputStream in = null;
					if (assetDir.length() != 0)
						in = context.getAssets().open(assetDir+"/"+fileName);
					else
						in = context.getAssets().open(fileName);
					OutputStream out = new FileOutputStream(outFile);
					
					//Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
				}
				else{
					// Child target paths are built by plain concatenation, so dir "/x/" and folder
					// "img" give "/x/img/"; the asset path is joined with "/" unless at the asset
					// root.
					if (assetDir.length() == 0)
						CopyAssets(fileName,dir + fileName+"/");
					else
						CopyAssets(assetDir + "/"+ fileName,dir + fileName+"/");
				}
			}
			catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			catch (IOException e2) {
				e2.printStackTrace();
			}
		}	
	}
	//初始化本地列表，从包内资源中读取
	private void loadLocalTable() {
		// Cleared first so repeated calls keep no stale entries.
		localTable.clear();
		byte[] clientData = loadLocalResource( GlobalVar.ESSENTIAL_FILE_LIST );
		if ( clientData != null ) {
			ByteArrayInputStream bis = new ByteArrayInputStream( clientData );
			DataInputStream dis = new DataInputStream( bis );
			try {
				// Expected layout is an int count, then for each entry a UTF name, an int version
				// and an int size; a truncated list keeps the entries read before the error.
				int count = dis.readInt();
				for( int i = 0; i < count; i++ ) {
					String name = dis.readUTF();
					int version = dis.readInt();
					// The size is read only to keep the stream aligned, and only names ending in
					// .mp3 are stored.
					int size = dis.readInt();
					// 加入本地表
					if (name.endsWith(".mp3"))
					localTable.put( name, new Integer( version ) );
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//ETF文件名加上UI型号后缀，并改为.etf.gz
	private static String getLocalName( String name ) {
		// Example: with UI model "m", the name "a" followed by POSTFIX_ETF becomes "a_m.etf.gz";
		// other names pass unchanged.
		if ( name.endsWith( GlobalVar.POSTFIX_ETF ) ) {
			return name.substring( 0, name.length() - GlobalVar.POSTFIX_ETF.length() ) + "_" + GlobalVar.getUIModel() + ".etf.gz";
		}
		else {
			return name;
		}
	}

	//调试时如在模拟器上无法获取文件，则返回空
	public byte[] loadLocalResource( String path ) {
		// Reads the classpath resource "/" + path in full; returns null and logs when it is absent
		// or unreadable, and closes the stream in every case.
		byte[] ret = null;
		InputStream is = null;
		try {
			//从包内资源读取
			if ( is == null ) {
				is = getClass().getResourceAsStream( "/" + path );
			}
			if ( is != null ){
				ret = ResManager.getBytesFromInput( is );
			}
			if ( ret == null ) {
				Log.e("--loadLocalResource--", "Res.loadLocalResource() miss local resource:" + path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ( is != null ) {
				try {
					is.close();
				} catch (Exception e) {
					// empty
				}
			}
		}
		return ret;
	}

	//将待更新的文件拷贝到目标目录
	private void copyEssentialFilesTo( String workingPath ) {
		// 检查workingPath是否存在
		File mWorkingPath = new File(workingPath);
		// A failure to create the folder is only logged; the per-file copies below then fail and
		// print their own errors.
		if (!mWorkingPath.exists()){
			if (!mWorkingPath.mkdirs()){
				Log.i("--CopyAssets--", "cannot create directory.");
			}
		}
		
		Enumeration em = localTable.keys();
		String name = null;
		Log.i("--CopyAssets--", "copy file count "+localTable.size() );
		int count = 0;
		while ( em.hasMoreElements() ) {
			name = (String)em.nextElement();
			// Each table key is mapped through getLocalName, and the mapped name serves as both
			// the packaged source and the target file name.
			name = getLocalName( name );
			Log.i("--CopyAssets--",count+", name="+ name);
			copyPackageFileTo( name, workingPath );
			++count;
		}
		Log.i("--CopyAssets--","copy resfile finished."+count);
		Log.i("--CopyAssets--","copy file finished."+count);
	}
	//拷贝单个资源到目标目录
	public void copyPackageFileTo(String originFileName, String workingPath)
	{
		// Copies the classpath resource "/" + name to a file of the same name under workingPath,
		// replacing any existing file.
		try  {
			InputStream in = getClass().getResourceAsStream( "/" + originFileName );
			File outFile = new File(workingPath, originFileName);
			if(outFile.exists())
				outFile.delete();
			
			OutputStream out = new FileOutputStream(outFile);

			//Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read reports the end of the stream.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} 
		catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		catch (IOException e2) {
			e2.printStackTrace();
		}
	}
	//拷贝文件到特定文件夹并重命名
	public void copyPackageFileToDirAndRename(String originFileName, String workingPath, String newFileName)
	{
		// Same copy as copyPackageFileTo, but the target file takes newFileName.
		try  {
			InputStream in = getClass().getResourceAsStream( "/" + originFileName );
			File outFile = new File(workingPath, newFileName);
			if(outFile.exists())
				outFile.delete();
			
			OutputStream out = new FileOutputStream(outFile);

			//Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} 
		catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		catch (IOException e2) {
			e2.printStackTrace();
		}
	}
	//将包名转换成真实APK路径存到变量apkPath里
	protected void setApkPath(String apkName) {
		PackageManager packageManager = context.getApplication().getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(apkName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Aborts startup with an unchecked exception when the package can't be resolved.
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		// sourceDir is the full path of the installed APK file.
		mApkPath = applicationInfo.sourceDir;
		Log.w("apk path", mApkPath);
	}

	//  获取用户的mac地址(用作标识)
	private String getMacAddress()
	{
		String macAddress=null;
		try {
			WifiManager wifiMgr=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info=(null==wifiMgr ? null : wifiMgr.getConnectionInfo());
			if(null!=info) {
				 macAddress=info.getMacAddress();
				 String ipAddress = Integer.toString(info.getIpAddress());
				 System.out.println("mac:"+macAddress+",ip:"+ipAddress);
			}
			// When Wi-Fi gives no address, a persistent id is kept in myid.dat on external
			// storage, or in the data folder when storage is not mounted.
			if(macAddress==null){//那就随便生成一个吧
				String fn=getStoragePath();
				if (fn==null){
					fn = mLocalDataPath;
				}
				fn+="/myid.dat";
				File file = new File(fn);
				// The first run writes the current time in milliseconds as the id; later runs read
				// it back, so the value stays stable across launches.
				if(!file.exists()){
					FileOutputStream out = new FileOutputStream(file);  
					macAddress = String.valueOf(System.currentTimeMillis());  
					out.write(macAddress.getBytes());     
					out.close();  
				}
				else{
					//获取文件
					InputStream in = new FileInputStream(file);  
					byte[] bytes = ResManager.getBytesFromInput(in);
					macAddress = new String(bytes);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable t) {
		}
		// Null if an exception occurs before an id is set.
		return macAddress;
	}

	@Override
	protected String getMIDletClass(){
		return NDKMIDlet.class.getName();
	}

	/**
	 * Fetches url, decodes the whole body as UTF-8 and splits it on "\n", e.g. "a\nb" gives
	 * {"a","b"}; I/O errors propagate after the connection is closed.
	 */
	public static String[] httpGet(String url) throws IOException {
		AndroidURLConnection conn = null;
		try {
			conn = (AndroidURLConnection)Connector.open(url);
			conn.getResponseCode();

			InputStream is = conn.openInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			int len;
			// Stops only at the end of the stream (-1) and skips zero-length reads.
			while ((len = is.read(buf)) >= 0) {
				if (len > 0) {
					bos.write(buf, 0, len);
				}
			}
			is.close();
			return new String(bos.toByteArray(),"UTF-8").split("\n");
		} finally {
			// 关闭URLConnection
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					// empty
				}
			}
		}
	}
	// 取得包内文件的完整内容
	public static byte[] getPackageFileData( String filename ) {
		byte[] ret;
		ByteArrayOutputStream bos = new ByteArrayOutputStream(100000);
		try{
			// Any failure, including a missing resource, yields null.
			InputStream in = NDKApplication.class.getResourceAsStream( "/" + filename );
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
			in.close();
			
			ret = bos.toByteArray();
			bos.close();
			return ret;
		}
		catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Returns 1 when the classpath resource exists, otherwise 0.
	 */
	public static int existInPackage( String filename ) {
		URL url = NDKApplication.class.getResource( "/" + filename );
		return( url == null ? 0 : 1 );
	}
	public static String getCurrentApn()
	{
		String str = null;
		Cursor cr = null;
		try
		{
			ContentResolver cResolver = context.getContentResolver();
			// Reads the preferred APN row; no row, a null value or any exception gives "", and the
			// cursor is closed in every case.
			cr = cResolver.query(Uri.parse("content://telephony/carriers/preferapn"),null, null, null, null );
			cr.moveToFirst();
			if (cr.getCount() > 0)
			{
				str = cr.getString(cr.getColumnIndex("apn"));
			}
			if(str==null)
				return "";
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "";			
		}
		finally
		{
			if (cr != null)
				cr.close();
		}
		Log.i("AndroidJava_ndkapplication","apn="+str);	
		return str;
	}
	public static String getModel()
	{
		// The result has the form "MODEL-RELEASE GLVERSION".
		String str = android.os.Build.MODEL+"-"+android.os.Build.VERSION.RELEASE;
		str += " "+Platform.getGLVersion();
		Log.i("AndroidJava_ndkapplication","model="+str);
		return str;
	}
	protected String getStoragePath(){
		//需要有sdcard
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// Null when external storage is not mounted; otherwise a subfolder of its root is created
		// if needed and its path is returned.
		if ( !sdCardExist )
			return null;

		String dir = null;
		File sdDir = null;
		sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist)
		{
			sdDir = Environment.getExternalStorageDirectory();
			dir = sdDir.getAbsolutePath() + "/mzcity";
			File data = new File( dir );
			if ( !data.exists() ) {
				data.mkdir();
			}
		}
		return dir;
	}
	public static void cleanFolder(String path){
		// Deletes only the direct entries of path; File.delete fails on non-empty subfolders, so
		// those are left in place.
		File[] allFiles = new File(path).listFiles();
		for (File f: allFiles) {
			f.delete();
		}
	}
	/**
	 * Same shutdown as the back-key confirm: destroy the default MIDlet, then finish the activity.
	 */
	public static void forceExitGame() {
		try {
			MIDlet.DEFAULT_MIDLET.doDestroyApp(true);
		} catch (MIDletStateChangeException e) {}
		context.finish();	
	}

	/**
	 * Subclasses can override this to change the logo animation shown in postCreate.
	 */
	protected String getLogoAnimateName() {
		return "piplogo.ctn";
	}

	/**
	 * 上报用户登录报表信息
	 */
	protected void SendUserReport(int action, String serialFile, String gameID, String channelCode)
	{
		String varSerial = getSerial(serialFile);
		String varVersion = GlobalVar.getClientVersion();
		String varModel = GlobalVar.getUIModel();
		// Spaces in the model string become %20 so it fits in the query string.
		String varJVMCode = getModel().replaceAll(" ","%20");
		// The base address comes from a system property with a built-in default; the response is
		// ignored and I/O errors are only printed.
		String url = System.getProperty("mzcity.track", "http://203.0.113.70:7070") + "/catrack/cat?game="+gameID+"&action=" +action+ "&cid=" + varSerial + "&version=" + varVersion + "&model=" +varModel+ "&pmodel=" +varJVMCode +"&channel=" +channelCode;

		try {
			httpGet(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 读取本地序列号，不存在时生成并写入104字节的文件
	private String getSerial(String serialFile){
		int i;
		long time;
		Random rnd = new Random();
		byte[] data = null;
		// The serial file holds 104 bytes: byte 0 is the serial's UTF-8 length, serial byte i sits
		// at index 10 + 3*i, and the rest is random filler.
		File temp = new File(mLocalDataPath,serialFile);
		if (!temp.exists()) {
			time=System.currentTimeMillis();
			String serialStr = "";
			if (mMacAddr != null && mMacAddr.length()>0) {
				//mac地址后面再补几个字符才有唯一性，先这样
				byte[] macEncode = mMacAddr.getBytes();
				i = macEncode.length;
				byte[] buf = new byte[i];
				int j = 0;
				// Reorders the MAC bytes with even indexes first and odd indexes after, e.g.
				// "ABCDEF" becomes "ACEBDF".
				for(i=0;i<macEncode.length;i+=2){
					buf[j] = macEncode[i];
					++j;
				}
				for(i=1;i<macEncode.length;i+=2){
					buf[j] = macEncode[i];
					++j;
				}
				serialStr = EncodingUtils.getString(buf, "UTF-8");
			}
			else {
				// Without a MAC, the serial is the current time in milliseconds followed by a
				// random number in [0, 32767).
				int p=rnd.nextInt(32767);
				serialStr=String.valueOf(time)+String.valueOf(p);
			}
			byte[] tmp = new byte[104];
			for(i=0;i<tmp.length;++i)
				tmp[i] = (byte)rnd.nextInt(32767);
			try {
				byte[] encData = serialStr.getBytes("UTF-8");
				tmp[0] = (byte)encData.length;
				// Index 10 + 3*i fits in 104 bytes only for serials of up to 32 bytes; a longer
				// one throws here, so no file is written but the serial is still returned.
				for(i=0;i<encData.length;++i)
					tmp[i*3+10] = encData[i];
				RandomAccessFile randomFile = new RandomAccessFile(temp, "rw");
				long fileLength = randomFile.length();
				randomFile.seek(fileLength);
				randomFile.write(tmp);
				randomFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return serialStr;
		} else {
			InputStream is = null;
			try {
				is = new FileInputStream(temp);
				if ( is != null ){
					data = ResManager.getBytesFromInput( is );
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A file of any other length is deleted and "" is returned, so the next call generates
			// a new serial.
			if (data!=null&&data.length==104) {
				i = data[0] & 255;
				byte[] tmp = new byte[i];
				for(i=0;i<tmp.length;++i)
					tmp[i] = data[i*3+10];
				return EncodingUtils.getString(tmp, "UTF-8");
			}
			else{
				temp.delete();
			}
		}
		return "";
	}
}
