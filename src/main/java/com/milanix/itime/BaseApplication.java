/*
 * Acts as the app-wide Application object: it starts shared services and holds the signed-in
 * user's session and server settings. onCreate first sets the static application reference. It
 * then opens the database, configures the image loader and four display presets, and loads user
 * fields and server URLs from three preference groups (User, One and App). After that it sets up
 * the update listener and the map engine, starts TimeService, and begins periodic location updates
 * that LocationListener writes into the lat, lng and address fields. Most setters assign a field
 * and persist one preference key at once, so in-memory values and stored values stay in step
 * across restarts. Two activity lists allow batch finishing, and exit() or onTerminate tear
 * everything down through releaseResources.
 */
package com.milanix.itime;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.milanix.itime.activity.msg.XmppConnectionManager;
import com.milanix.itime.bordcase.CheckTICKBroadcast;
import com.milanix.itime.bordcase.TimeService;
import com.milanix.lib.database.ItimeDatabaseHelper;
import com.milanix.lib.util.AesUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ToastUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BaseApplication extends Application {
	/**
	 * Assigned in onCreate before any helper that reads it, and set back to null at the very end
	 * of releaseResources. The static MapGeneralListener and the score and ticket getters reach
	 * the instance through this field rather than through this.
	 */
	public static BaseApplication application;
	/**
	 * Activities added here are finished together by clearActivity and by exit(). getLastActivity
	 * reads the tail, so insertion order decides which activity it returns.
	 */
	private List<Activity> clearActivities = new LinkedList<Activity>();
	/**
	 * Kept separate from clearActivities so that clearRegist finishes only this group.
	 */
	private List<Activity> registActivities = new LinkedList<Activity>();
	private String baseUrl;  //基础Url
	private String tradeUrl;
	private String trendsUrl;
	private String accUrl;  //信息
	private String chatUrl;  //聊天
	private String uploadUrl;  //上传图片
	private String pageUrl;  //H5页面 
	private String additiveUrl;  //我的钱包
	private String gameUrl;  //游戏
	private String dreamUrl;  //梦想圈
	private String guestUrl;  //游客Url
	private String userId;  //用户userid
	private String jid;  //用户的jid
	private int age;	//用户的年龄
	private int userLevel; //用户等级
	private String chatHost; //消息服务器地址
	private int chatPort; //消息服务器端口
	private String chatDomain; //消息服务器域名
	private int sex;//用户的性别	
	private String okey; //用户okey，快捷登录
	private String esqJid; //esq用户聊天用
	private int esqUid; //esq用户id
	private String newKey; //生成的秘钥
	private String serverPhone; //客服热线
	/**
	 * Held in memory only, because setLogin writes no preference, so it starts as false on every
	 * process start. The persisted login state is isLoginOk instead.
	 */
	private boolean login;// 是否登陆
	private String isLoginOk; //是否登录成功
	private ItimeDatabaseHelper dataBase;// 数据库
	private int wantState; //想邦状态
	/**
	 * Closed by releaseResources when non-null, and overwritten on every getXmpp call.
	 */
	private XmppConnectionManager xmpp;
	//分钟变化广播接收器
	public CheckTICKBroadcast heartReceiver = null;
	//用户的地址
	private double lat=0.0;
	/**
	 * Together with lat, this stays 0.0 until LocationListener receives a fix whose coordinates
	 * are not Double.MIN_VALUE.
	 */
	private double lng=0.0;
	/**
	 * The four address fields start empty. They change only when a fix carries a non-empty
	 * province.
	 */
	private String address="";
	private String province="";
	private String city="";
	private String area="";
	//定位服务类
	public LocationClient mLocationClient=null;
	/**
	 * Created during field initialisation, so it already exists when onCreate registers it with
	 * the location client. releaseResources sets it to null.
	 */
	public LocationListener myListener=new LocationListener();
	//百度地图SDK
	public BMapManager mBMapManager=null;
	//定位城市id
	private int cityId;
	//图片显示配置
	private DisplayImageOptions fadeOptions,transOptions,localOptions,nocacheOptions;
	//业务服务
	private Intent timeServiceIntent;
	//更新信息
	public UpdateResponse updateInfo;
	//手机唯一标识
	private String did = "";
	/**
	 * Both start as "". onCreate always overwrites token from preferences, while did keeps "" when
	 * nothing is stored under one_did.
	 */
	private String token = "";
	/**
	 * setRechargValue writes this field, but getRechargValue reads the preference instead of the
	 * field.
	 */
	private String rechargValue;//充值金额
	//本地用户信息
	private String userName = "", showId = "", nickName, headImage;
	
	//加入待批量finish的活动集合
	public void addClearActivity(Activity activity) {
		clearActivities.add(activity);
	}
	//获得最后加入的活动
	public Activity getLastActivity(){
		// Requires at least one added activity: on an empty list, size()-1 is -1 and get throws
		// IndexOutOfBoundsException. Nothing is removed here, so the same activity comes back
		// until clearActivity empties the list.
		return clearActivities.get(clearActivities.size()-1);
	}

	//加入注册流程的活动集合，方便批量finish
	public void addRegistActivity(Activity activity) {
		registActivities.add(activity);
	}

	/**
	 * Finishes each tracked activity in insertion order. finish() only requests closing, so an
	 * activity may still be alive when the list is emptied.
	 */
	public void clearActivity() {
		// Entries are removed after finish(), so the list does not keep finished activities.
		for (Activity activity : clearActivities) {
			activity.finish();
		}
		clearActivities.clear();
	}

	/**
	 * Does the same batch finish as clearActivity, but for the registration group. exit() does not
	 * call this method.
	 */
	public void clearRegist() {
		for (Activity activity : registActivities) {
			activity.finish();
		}
		registActivities.clear();
	}

	@Override
	public void onCreate() {
		  super.onCreate();
		   // The static application reference is assigned before initEngineManager runs, because
		   // its failure toast and MapGeneralListener both pass BaseApplication.application to
		   // ToastUtil.
		   DebugLog.e("----初始化App----");
		   //初始化上下文
		   AppContextHolder.getInstance().init(getApplicationContext());
           //实例化，便于调用连接
		   application = this;
		  //初始化数据库
		   dataBase = new ItimeDatabaseHelper(this);
		  //配置ImageLoader，便于加载网络图片
	       initImageLoader(getApplicationContext());
	       //配置图片加载模式
	       initImageOptions();
	       //配置友盟更新
	       initUmengUpdate();
	       //初始化百度地图引擎
	       initEngineManager(this);
	       //实例化服务intent
	       timeServiceIntent=new Intent(this,TimeService.class);
	       //开启服务
	       startService(timeServiceIntent);
	       //启动定位服务
	       mLocationClient = new LocationClient( this );
	       // The listener and the options are applied before start(). setLocationOption
	       // dereferences mLocationClient, so it must follow the constructor call above.
	       mLocationClient.registerLocationListener(myListener);
	       setLocationOption();
	       mLocationClient.start();		
	}
	   
    @Override
    public void onTerminate() {
        // Runs the same cleanup as exit(), but it does not cancel notifications, finish tracked
        // activities or end the process.
        super.onTerminate();
        DebugLog.d("----销毁App----");
        releaseResources();
    }
    
   //退出app手动销毁
	public void exit() {
		DebugLog.e("----退出App----");
		// Order: notifications are cancelled, then resources are released, then tracked activities
		// are asked to finish. System.exit(0) then ends the process straight away.
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);  
		notificationManager.cancelAll();//取消所有在通知栏中显示的通知 
	    releaseResources();
	    clearActivity();
		System.exit(0);
	}
	//初始化百度地图引擎
	public void initEngineManager(Context context) {
		// The manager is created once and reused, but init runs on every call. A false return only
		// shows a toast, so startup carries on without the map engine.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}
		if (!mBMapManager.init( new MapGeneralListener() )){
			ToastUtil.toastGolbalMsg(application, "BMapManager  初始化错误!");
		}
	}
   //配置图片加载模式，并读取本地用户信息
	private void initImageOptions() {
		// All four presets share RGB_565 and EXACTLY scaling and differ in placeholder and
		// caching. fade and trans cache in memory and on disk, and local caches in memory only. In
		// nocache the later cacheInMemory(false) is the value the builder keeps, so that preset
		// uses neither cache.
		fadeOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.color.lightestgray) //在载入过程中显示图片
				.showImageForEmptyUri(R.color.lightestgray) //图片Uri为空或是错误的时候显示
				.showImageOnFail(R.color.lightestgray)//图片加载失败时显示的
				.imageScaleType(ImageScaleType.EXACTLY)//按目标尺寸缩放
				.bitmapConfig(Bitmap.Config.RGB_565)//使用RGB_565节省内存
				.cacheInMemory(true) //设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) //设置下载的图片要缓存在ＳＤ卡中
				.considerExifParams(true) //（是否考虑JPEG图像EXIF参数（旋转，翻转））
				.displayer(new SimpleBitmapDisplayer()) //直接显示
				.build();
		// 透明占位图
		transOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(R.color.transparent)
				.cacheInMemory(true) //设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) //设置下载的图片要缓存在ＳＤ卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)//使用RGB_565节省内存
				.build();
		//本地语音
		localOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_chat_sound)
				.cacheInMemory(true) //设置下载的图片是否缓存在内存中
				.considerExifParams(true) //（是否考虑JPEG图像EXIF参数（旋转，翻转））
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)//使用RGB_565节省内存
				.build();
		nocacheOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.color.lightestgray)//加载中的图片
		.cacheInMemory(true) //设置下载的图片是否缓存在内存中
		.considerExifParams(true) //（是否考虑JPEG图像EXIF参数（旋转，翻转））
		.cacheInMemory(false) //设置下载的图片是否缓存在内存中
		.cacheOnDisk(false) //设置下载的图片要缓存在ＳＤ卡中
		.imageScaleType(ImageScaleType.EXACTLY)//按目标尺寸缩放
		.bitmapConfig(Bitmap.Config.RGB_565)//使用RGB_565节省内存
		.build();
		// The rest of the method loads persisted state into fields. Three values (username, okey
		// and did) are stored encrypted by their setters, and the key string passed to decrypt
		// here must match the one used by encrypt in setUserName, setOkey and setDid.
		AesUtil util=AesUtil.getInstance();
		//用户本地userId
		if(TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser("user_userid", this))){
			userId="0";
		}else{
			userId=PreferenceUtil.getSharePreferensUser("user_userid", this);
		}
		// Only an exact empty string is replaced by "0".
		jid="".equals(PreferenceUtil.getSharePreferensUser("user_jid", this))?"0":PreferenceUtil.getSharePreferensUser("user_jid", this);
		//用户名称
		if(!TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser("user_username", this))){
			// userName keeps its initial "" when nothing is stored.
			userName=util.decrypt("YOUR_AES_KEY_16B", PreferenceUtil.getSharePreferensUser("user_username", this));
		}
		//用户itime号
		showId=PreferenceUtil.getSharePreferensUser("user_showid", this);
		//用户年龄
		if(!TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser("user_age", this))){
			// The stored value must be a decimal integer. Unlike esqUid and sex, there is no
			// isDigitsOnly guard here, so parseInt throws NumberFormatException for any other
			// text.
			age=Integer.parseInt(PreferenceUtil.getSharePreferensUser("user_age", this));
		}
		//用户okey，用于快捷登录
		if(!TextUtils.isEmpty(PreferenceUtil.getSharePreferensOne("one_okey", this))){
		  // okey stays null when nothing is stored.
		  okey=util.decrypt("YOUR_AES_KEY_16B", PreferenceUtil.getSharePreferensOne("one_okey", this));	
		}
		//did
		if (!TextUtils.isEmpty(PreferenceUtil.getSharePreferensOne("one_did", this))) {
			did = util.decrypt("YOUR_AES_KEY_16B",	PreferenceUtil.getSharePreferensOne("one_did", this));
		}
		//esqJid,聊天用
		esqJid=PreferenceUtil.getSharePreferensUser("user_esqjid", this);
		//esqUid
		if(!TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser("user_esquid", this)) && TextUtils.isDigitsOnly(PreferenceUtil.getSharePreferensUser("user_esquid", this))){
			// isDigitsOnly keeps esqUid at 0 for text such as "abc". A digit string beyond int
			// range, such as "99999999999", still passes that check and makes parseInt throw.
			esqUid=Integer.parseInt(PreferenceUtil.getSharePreferensUser("user_esquid", this));
		}
		//token
			token=PreferenceUtil.getSharePreferensOne("one_token", this);
			//key，生成的秘钥
			newKey=PreferenceUtil.getSharePreferensOne("one_key", this);
		//当前是否登录
		isLoginOk=PreferenceUtil.getSharePreferensOne("one_login", this);
		// Normalises the value to a two-state flag: "1" stays, while null, "", "true" or "2" all
		// become "0". releaseResources deletes one_login, so the next start always reads "0".
		if(!"1".equals(isLoginOk)){
			isLoginOk="0";
		}
		//用户性别
		if(!TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser("user_usersex", this)) && TextUtils.isDigitsOnly(PreferenceUtil.getSharePreferensUser("user_usersex", this))){
			sex=Integer.parseInt(PreferenceUtil.getSharePreferensUser("user_usersex", this));
		}
		//用户等级
		if(!TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser("user_level", this))){
			userLevel=Integer.parseInt(PreferenceUtil.getSharePreferensUser("user_level", this));
		}
		//客服热线
		if(!TextUtils.isEmpty(PreferenceUtil.getSharePreferensApp("app_serverphone", this))){
			// serverPhone stays null when the stored value is empty.
			serverPhone=PreferenceUtil.getSharePreferensApp("app_serverphone", this);
		}
		//首页想邦状态
		if(!TextUtils.isEmpty(PreferenceUtil.getSharePreferensApp("uu_wantstate", this))){
			// Read from uu_wantstate, which setWantState never writes, so changes made in memory
			// are not seen after a restart.
			wantState=Integer.parseInt(PreferenceUtil.getSharePreferensApp("uu_wantstate", this));
		}else{
			wantState=0;
		}
		//基本url
		baseUrl=PreferenceUtil.getSharePreferensOne("one_baseurl", this);
        // URLs are copied exactly as stored, with no empty check and no default.
        tradeUrl=PreferenceUtil.getSharePreferensOne("one_tradeurl", this);
		accUrl=PreferenceUtil.getSharePreferensOne("one_accurl", this);
		dreamUrl=PreferenceUtil.getSharePreferensOne("one_dreamurl", this);
		guestUrl=PreferenceUtil.getSharePreferensOne("one_guesturl", this);
		chatUrl=PreferenceUtil.getSharePreferensOne("one_chaturl", this);
		uploadUrl=PreferenceUtil.getSharePreferensOne("one_uploadurl", this);
		pageUrl=PreferenceUtil.getSharePreferensOne("one_pageurl", this);
		trendsUrl=PreferenceUtil.getSharePreferensOne("one_trendsurl", this);
		additiveUrl=PreferenceUtil.getSharePreferensOne("one_additiveurl", this);
		gameUrl=PreferenceUtil.getSharePreferensOne("one_gameurl", this);
		//消息服务器地址相关
		chatHost=PreferenceUtil.getSharePreferensOne("one_chathost", this);
		if(!TextUtils.isEmpty(PreferenceUtil.getSharePreferensOne("one_chatport", this))){
			// chatPort keeps 0 when no port is stored. Integer.valueOf is auto-unboxed into the
			// int field.
			chatPort=Integer.valueOf(PreferenceUtil.getSharePreferensOne("one_chatport", this));
		}
		chatDomain=PreferenceUtil.getSharePreferensOne("one_domain", this);
		//cityid
		if(!TextUtils.isEmpty(PreferenceUtil.getSharePreferensApp("app_cityId", this)) && TextUtils.isDigitsOnly(PreferenceUtil.getSharePreferensApp("app_cityId", this))){
			// This uses the same guard as esqUid, so a non-digit city id leaves cityId at 0.
			cityId=Integer.valueOf(PreferenceUtil.getSharePreferensApp("app_cityId", this));
		}
		nickName=PreferenceUtil.getSharePreferensUser("user_nickname", this);
		headImage=PreferenceUtil.getSharePreferensUser("user_head", this);
		
	}
	/**
	 * Auto popup is turned off, so update results go only to UpdateResultListener, which is built
	 * with this application.
	 */
	private void initUmengUpdate(){
		//关闭自动弹出更新提示
		UmengUpdateAgent.setUpdateAutoPopup(false);
		//手动处理更新结果
		UmengUpdateAgent.setUpdateListener(new UpdateResultListener(this));
	}

	public void startTickBorad() {
		// 动态的添加一个分钟变化的广播接收器;
		IntentFilter filter = new IntentFilter();
		// ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered in
		// code, hence registerReceiver here. Each call creates and registers a new receiver and
		// replaces the heartReceiver reference.
		filter.setPriority(1000);
		filter.addAction(Intent.ACTION_TIME_TICK);
		heartReceiver = new CheckTICKBroadcast();
		registerReceiver(heartReceiver, filter);
	}

	private void releaseResources() {

		// Teardown runs in this order: location, database, login flag, TimeService, XMPP, and
		// finally the static reference. Code that reads application during teardown still sees it
		// until the last step.
		if (myListener != null) {
			myListener = null;
		}
		if (mLocationClient != null) {
			// The isStarted check skips stopping a client that is not running. The null check
			// covers a second call, since the field is cleared just below.
			if (mLocationClient.isStarted())
				mLocationClient.stop();
			mLocationClient = null;
		}
		// dataBase is used without a null check, so this method assumes onCreate has completed.
		dataBase.close();
		// Removing one_login makes the next onCreate set isLoginOk to "0".
		PreferenceUtil.delSharePreferensOnebyName("one_login",this);
		// Stops TimeService with the same Intent that onCreate used to start it.
		stopService(timeServiceIntent);
		// 断开xmpp连接
		if (xmpp != null) {
			xmpp.closeConnection();
		}
		application = null;
	}
 /**
  * 配置ImageLoader
  */
	private void initImageLoader(Context context) {
		// Limits: 5 loader threads at priority Thread.NORM_PRIORITY - 2 = 3, and a 2 MB memory LRU
		// (2*1024*1024 = 2,097,152 bytes) holding images up to 480x800. The disk cache is 50 MB
		// (52,428,800 bytes) with MD5 file names. LIFO serves the newest requests first, so views
		// shown last load first.
		File cacheDir= StorageUtils.getOwnCacheDirectory(getApplicationContext(), "iTime/imageloader/Cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.discCache(createDiskCache(cacheDir)) //自定义缓存路径
		.threadPoolSize(5) //线程池内加载的数量
		.threadPriority(Thread.NORM_PRIORITY -2) //线程优先级
		.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(2 * 1024 * 1024)) //内存缓存
		.memoryCacheExtraOptions(480, 800)//用于在内存中缓存图像的最大宽度和高度
		.denyCacheImageMultipleSizesInMemory() //设置：当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
		.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()) //命名规则
		.diskCacheSize(50 * 1024 * 1024) //SD卡缓存大小
		.memoryCacheSize(2 * 1024 * 1024)  //应用程序内存缓存大小
		.tasksProcessingOrder(QueueProcessingType.LIFO) //后加入的任务先加载
		.build();
        // This must run before any ImageLoader display call, which onCreate ensures by calling it
        // before any activity starts.
        ImageLoader.getInstance().init(config);
	}

	private com.nostra13.universalimageloader.cache.disc.DiskCache createDiskCache(File cacheDir) {
		try {
			// Opens an LRU disk cache of 50 MB with MD5 names. An IOException when opening
			// cacheDir is caught, so startup does not fail here.
			return new com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache(cacheDir,
					new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator(), 50 * 1024 * 1024);
		} catch (IOException e) {
			// null lets the builder create its default size-limited cache
			return null;
		}
	}
	
	public void setLocationOption(){
		LocationClientOption option  = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);   //省电模式
		option.setOpenGps(false);//不打开GPS
		option.setCoorType("bd09ll");  //百度坐标系经纬度 
		// 600000 ms is 10 minutes between fixes. Address lookup is enabled so that
		// LocationListener can fill in province, city and district.
		option.setScanSpan(600000); //定位间隔，单位毫秒
		option.setIsNeedAddress(true); //需要地址信息
		// Requires mLocationClient to be non-null, so call this only after the client has been
		// created.
		mLocationClient.setLocOption(option);
	}

	public String getNewKey() {
		return newKey;
	}

	public void setNewKey(String newKey) {
		// Like most setters here, it assigns the field first and then persists one key, so reads
		// during this run and after a restart agree.
		this.newKey = newKey;
		Map<String, String> map=new HashMap<String, String>();
		//生成的秘钥
		map.put("one_key", newKey);
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public ItimeDatabaseHelper getDataBase() {
		return dataBase;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
		Map<String, String> map=new HashMap<String, String>();
		// The token is saved as plain text, unlike did, okey and username.
		map.put("one_token", token);
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public DisplayImageOptions getFadeoptions() {
		return fadeOptions;
	}

	public DisplayImageOptions getTransoptions() {
		return transOptions;
	}

	public DisplayImageOptions getLocaloptions() {
		return localOptions;
	}

	public DisplayImageOptions getNocacheoptions() {
		return nocacheOptions;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getAddress() {
		return address;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getUserID() {
		return userId;
	}

	public void setUserID(String userId) {
		this.userId = userId;
		Map<String, String> map=new HashMap<String, String>();
		// String.valueOf turns a null id into the text "null". onCreate would later load that as a
		// real id instead of replacing it with "0".
		map.put("user_userid", String.valueOf(userId));
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public String getJID() {
		return jid;
	}

	public void setJID(String jid) {
		this.jid = jid;
		Map<String, String> map=new HashMap<String, String>();
		// The same conversion applies: a null jid is saved as "null".
		map.put("user_jid", String.valueOf(jid));
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
		Map<String, String> map=new HashMap<String, String>();
		map.put("user_age", String.valueOf(age));
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public String getQQOpenId() {
		// The open-id accessors keep no field and go straight to the preference on every call.
		return PreferenceUtil.getSharePreferensUser("user_qqopenid", this);
	}

	public void setQQOpenId(String openId) {
		Map<String, String> map=new HashMap<String, String>();
		map.put("user_qqopenid", openId);
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public String getWxOpenID() {
		return PreferenceUtil.getSharePreferensUser("user_wxopenid", this);
	}

	public void setWxOpenID(String openId) {
		Map<String, String> map=new HashMap<String, String>();
		map.put("user_wxopenid", openId);
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public String getSinaOpenID() {
		return PreferenceUtil.getSharePreferensUser("user_sinaopenid", this);
	}

	public void settSinaOpenID(String openId) {
		Map<String, String> map=new HashMap<String, String>();
		map.put("user_sinaopenid", openId);
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
		AesUtil util=AesUtil.getInstance();
		Map<String, String> map=new HashMap<String, String>();
		// Encrypted before saving, so that onCreate's decrypt of one_did returns this plaintext.
		map.put("one_did", util.encrypt("YOUR_AES_KEY_16B", did));
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		AesUtil util=AesUtil.getInstance();
		Map<String, String> map=new HashMap<String, String>();
		// Stored encrypted under user_username and decrypted by onCreate with the same key string.
		map.put("user_username", util.encrypt("YOUR_AES_KEY_16B", userName));
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public String getShowID() {
		return showId;
	}

	public void setShowID(String showId) {
		this.showId = showId;
		Map<String, String> map=new HashMap<String, String>();
		map.put("user_showid", showId);
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public String getOkey() {
		return okey;
	}

	public void setOkey(String okey) {
		this.okey = okey;
		AesUtil util=AesUtil.getInstance();
		Map<String, String> map=new HashMap<String, String>();
		// Encrypted the same way as did, and read back through decrypt in onCreate.
		map.put("one_okey", util.encrypt("YOUR_AES_KEY_16B", okey));
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
		Map<String, String> map=new HashMap<String, String>();
		// A null headImage is saved as the text "null" by String.valueOf.
		map.put("user_head", String.valueOf(headImage));
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
		Map<String, String> map=new HashMap<String, String>();
		map.put("one_baseurl", baseUrl);
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public String getTradeUrl() {
		return tradeUrl;
	}

	public void setTradeUrl(String tradeUrl) {
		this.tradeUrl = tradeUrl;
		Map<String, String> map=new HashMap<String, String>();
		map.put("one_tradeurl", tradeUrl);
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public String getAccUrl() {
		return accUrl;
	}

	public void setAccUrl(String accUrl) {
		this.accUrl = accUrl;
		Map<String, String> map=new HashMap<String, String>();
		map.put("one_accurl", accUrl);
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public String getChatUrl() {
		return chatUrl;
	}

	public void setChatUrl(String chatUrl) {
		this.chatUrl = chatUrl;
		Map<String, String> map=new HashMap<String, String>();
		map.put("one_chaturl", chatUrl);
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
		Map<String, String> map=new HashMap<String, String>();
		map.put("one_uploadurl", uploadUrl);
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
		Map<String, String> map=new HashMap<String, String>();
		map.put("one_pageurl", pageUrl);
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
		Map<String, String> map=new HashMap<String, String>();
		map.put("user_nickname", nickName);
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
		Map<String, String> map=new HashMap<String, String>();
		map.put("user_usersex", String.valueOf(this.sex));
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
		Map<String, String> map=new HashMap<String, String>();
		map.put("user_level", String.valueOf(this.userLevel));
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public String getTrendsUrl() {
		return trendsUrl;
	}

	public void setTrendsUrl(String trendsUrl) {
		this.trendsUrl = trendsUrl;
		Map<String, String> map=new HashMap<String, String>();
		map.put("one_trendsurl", this.trendsUrl);
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public String getAdditiveUrl() {
		return additiveUrl;
	}

	public void setAdditiveUrl(String additiveUrl) {
		this.additiveUrl = additiveUrl;
		Map<String, String> map=new HashMap<String, String>();
		map.put("one_additiveurl", this.additiveUrl);
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
		Map<String, String> map=new HashMap<String, String>();
		map.put("one_gameurl", this.gameUrl);
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public String getChatHost() {
		return chatHost;
	}

	public String getDreamUrl() {
		return dreamUrl;
	}

	public void setDreamUrl(String dreamUrl) {
		this.dreamUrl = dreamUrl;
		Map<String, String> map=new HashMap<String, String>();
		map.put("one_dreamurl", this.dreamUrl);
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public String getGuestUrl() {
		return guestUrl;
	}

	public void setGuestUrl(String guestUrl) {
		this.guestUrl = guestUrl;
		Map<String, String> map=new HashMap<String, String>();
		map.put("one_guesturl", this.guestUrl);
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public void setChatHost(String chatHost) {
		this.chatHost = chatHost;
		Map<String, String> map=new HashMap<String, String>();
		map.put("one_chathost", this.chatHost);
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public int getChatPort() {
		return chatPort;
	}

	public void setChatPort(int chatPort) {
		this.chatPort = chatPort;
		Map<String, String> map=new HashMap<String, String>();
		// The port is stored as text and parsed back by onCreate and getXmpp only when it is
		// non-empty.
		map.put("one_chatport", String.valueOf(this.chatPort));
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public String getChatDoMain() {
		return chatDomain;
	}

	public void setChatDoMain(String chatDomain) {
		this.chatDomain = chatDomain;
		Map<String, String> map=new HashMap<String, String>();
		// Persisted under one_domain, the key that onCreate and getXmpp read back.
		map.put("one_domain", chatDomain);
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public String getServerPhone() {
		return serverPhone;
	}

	public void setServerPhone(String serverPhone) {
		this.serverPhone = serverPhone;
		Map<String, String> map=new HashMap<String, String>();
		map.put("app_serverphone", serverPhone);
		PreferenceUtil.saveSharePreferensApp(map, this);
	}

	public String getIsLoginOk() {
		return isLoginOk;
	}

	public void setIsLoginOk(String isLoginOk) {
		// Writes the raw string. onCreate later keeps it only if it is exactly "1".
		this.isLoginOk = isLoginOk;
		Map<String, String> map=new HashMap<String, String>();
		map.put("one_login", isLoginOk);
		PreferenceUtil.saveSharePreferensOne(map, this);
	}

	public String getEsqJid() {
		return esqJid;
	}

	public void setEsqJid(String esqJid) {
		this.esqJid = esqJid;
		Map<String, String> map=new HashMap<String, String>();
		map.put("user_esqjid", esqJid);
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public int getEsqUid() {
		return esqUid;
	}

	public void setEsqUid(int esqUid) {
		this.esqUid = esqUid;
		Map<String, String> map=new HashMap<String, String>();
		map.put("user_esquid", String.valueOf(esqUid));
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
		Map<String, String> map=new HashMap<String, String>();
		map.put("app_cityId", String.valueOf(cityId));
		PreferenceUtil.saveSharePreferensApp(map, this);
	}

	//未设置时默认汇率为1.6
	public String getExchangeRate() {
		return PreferenceUtil.getSharePreferensApp("app_changRote", this).equals("") ? "1.6"
				: PreferenceUtil.getSharePreferensApp("app_changRote", this);
	}

	public String getRechargValue() {
		// Reads the preference on each call, and the rechargValue field is not consulted.
		return PreferenceUtil.getSharePreferensApp("app_rechargValue", this);
	}

	public void setRechargValue(String rechargValue) {
		this.rechargValue = rechargValue;
		Map<String, String> map=new HashMap<String, String>();
		map.put("app_rechargValue", this.rechargValue);
		PreferenceUtil.saveSharePreferensApp(map, this);
	}

	public void setXmppConnection(XmppConnectionManager xmpp) {
		// A connection set here is replaced by the next getXmpp call.
		this.xmpp = xmpp;
	}

	public XmppConnectionManager getXmpp() {
		DebugLog.e("application getXmpp");
		//消息服务器地址为空时重新从本地读取
		if (TextUtils.isEmpty(getChatHost())) {
			chatHost=PreferenceUtil.getSharePreferensOne("one_chathost", this);
			if(!TextUtils.isEmpty(PreferenceUtil.getSharePreferensOne("one_chatport", this))){
				chatPort=Integer.valueOf(PreferenceUtil.getSharePreferensOne("one_chatport", this));
			}
			chatDomain=PreferenceUtil.getSharePreferensOne("one_domain", this);
		}
		// Passes the static application. The result is stored so that releaseResources can close
		// the connection.
		xmpp = XmppConnectionManager.getInstance(application);
		return xmpp;
	}

	public int getWantState() {
		return wantState;
	}

	public void setWantState(int wantState) {
		// Memory only; nothing is written back to uu_wantstate.
		this.wantState = wantState;
	}

	//积分按用户id分别保存
	public void setScore(int score) {
		Map<String, String> map=new HashMap<String, String>();
		// The key is the current userId followed by the name: userId "123" gives "123user_score",
		// and the default id "0" gives "0user_score". Scores are therefore kept per account, so
		// setUserID must run before switching accounts.
		map.put(String.valueOf(userId) + "user_score", String.valueOf(score));
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public int getScore() {
		// An absent or empty value reads as 0. The lookup goes through the static application
		// rather than this, so it needs that field to be set.
		return TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser(String.valueOf(userId) + "user_score", application)) ? 0
				: Integer.parseInt(PreferenceUtil.getSharePreferensUser(String.valueOf(userId) + "user_score", application));
	}

	public void setBigTicket(int bigTicket) {
		Map<String, String> map=new HashMap<String, String>();
		// Uses the same per-user key scheme as score, for example "123user_bigticket".
		map.put(String.valueOf(userId) + "user_bigticket", String.valueOf(bigTicket));
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public int getBigTicket() {
		return TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser(String.valueOf(userId) + "user_bigticket", application)) ? 0
				: Integer.parseInt(PreferenceUtil.getSharePreferensUser(String.valueOf(userId) + "user_bigticket", application));
	}

	public void setSmallTicket(int smallTicket) {
		Map<String, String> map=new HashMap<String, String>();
		// Uses the same per-user scheme, for example "0user_smallticket" before any user id is
		// set.
		map.put(String.valueOf(userId) + "user_smallticket", String.valueOf(smallTicket));
		PreferenceUtil.saveSharePreferensUser(map, this);
	}

	public int getSmallTicket() {
		return TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser(String.valueOf(userId) + "user_smallticket", application)) ? 0
				: Integer.parseInt(PreferenceUtil.getSharePreferensUser(String.valueOf(userId) + "user_smallticket", application));
	}

	//百度地图引擎状态监听
	public static class MapGeneralListener implements MKGeneralListener {
		/**
		 * Being static, this class needs no enclosing instance and reaches the app through
		 * BaseApplication.application. Only states 2 and 3 produce a toast; any other value is
		 * ignored.
		 */
		@Override
		public void onGetNetworkState(int state) {
			if (state == 2) {
				ToastUtil.toastGolbalMsg(BaseApplication.application, "您的网络出错啦！");
			} else if (state == 3) {
				ToastUtil.toastGolbalMsg(BaseApplication.application, "输入正确的检索条件！");
			}
		}

		@Override
		public void onGetPermissionState(int state) {
			// Any non-zero permission state shows the configuration message, and 0 shows the
			// success toast.
			if (state != 0) {
				ToastUtil.toastGolbalMsg(BaseApplication.application,
						"AndroidManifest.xml 文件输入正确的授权Key,并检查您的网络连接是否正常！error: ");
			} else {
				ToastUtil.toastGolbalMsg(BaseApplication.application, "key认证成功");
			}
		}
	}

	//连接超时10秒、读取超时60秒的图片下载器
	public class TimeoutImageDownloader extends BaseImageDownloader {
		/**
		 * As a non-static inner class, it can only be constructed through a BaseApplication
		 * instance.
		 */
		public TimeoutImageDownloader(Context context) {
			super(context, 10000, 60000);
		}
	}

	//定位结果监听
	public class LocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Coordinates and address update independently. A fix reporting Double.MIN_VALUE
				// for either coordinate leaves lat and lng unchanged. A null or empty province
				// keeps the previous address, province, city and district.
				if (location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE) {
					lat = location.getLatitude();
					lng = location.getLongitude();
				}
				if (location.getProvince() != null && !location.getProvince().equals("")) {
					// These four fields are replaced together, and only province is checked, so
					// city or district take whatever the fix returns.
					address = location.getAddrStr();
					province = location.getProvince();
					city = location.getCity();
					area = location.getDistrict();
				}
				DebugLog.i("error code : " + location.getLocType());
				DebugLog.e("bdlat:" + location.getLatitude() + "  bdlng:" + location.getLongitude());
				DebugLog.e("bd Address:" + address);
			}
		}

		/**
		 * Only logs the point and updates no field.
		 */
		public void onReceivePoi(BDLocation location) {
			if (location != null) {
				DebugLog.e("poilat:" + location.getLatitude() + "  poilng:" + location.getLongitude());
			}
		}
	}

}
