/*
 * Shows the user's subscribed channels as tiles in a three-column staggered grid and routes each
 * tap to an activity, a web viewer or a broadcast. When the activity is created, a background task
 * loads subscriptions from the local collections database, and its callbacks rebuild channelList
 * for the adapter. The same step starts and binds a cloud sync service and a login service, may
 * check for an app update, and handles a scanned code passed in the host activity's intent. Taps
 * on channels that need login are held in tempIntent or mIntent and replayed from onActivityResult
 * once login returns RESULT_OK. onResume reloads when the stored subscription version, school id
 * or username has changed, and onDestroy saves the tile order and unbinds both services.
 */
package com.gartetor.superlibshanxiuniversity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chaoxing.bookshelf.BookShelf;
import com.chaoxing.core.util.StringUtil;
import com.chaoxing.document.Global;
import com.chaoxing.upload.service.UploadService;
import com.chaoxing.util.ConstantModule;
import com.gartetor.ApplicationConfig;
import com.gartetor.BaseRoboApplication;
import com.gartetor.WebInterfaces;
import com.gartetor.bookstore.util.SaveOpdsLoginInfo;
import com.gartetor.dao.RssSharedData;
import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.ClassBridge;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.WebViewerParams;
import com.gartetor.logic.RssCloudService;
import com.gartetor.logic.SubscribedChannelsLoadTask;
import com.gartetor.myinterface.OnBackPressedInterface;
import com.gartetor.push.PushProxy;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.scholarship.ScholarshipManager;
import com.gartetor.scholarship.ui.ResourceChannelActivity;
import com.gartetor.school.LoginHelper;
import com.gartetor.school.LoginService;
import com.gartetor.school.LoginStateListener;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.school.dao.SqliteSchoolsDao;
import com.gartetor.superlibshanxiuniversity.R;
import com.gartetor.superlibshanxiuniversity.widget.StaggeredGridView;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.ui.ActivityIntent;
import com.gartetor.ui.BestBeatifulLibActivity;
import com.gartetor.ui.CaptureISBNLoading;
import com.gartetor.ui.MyAudios;
import com.gartetor.ui.MyNewspapers;
import com.gartetor.ui.MyVideos;
import com.gartetor.ui.OpenCourseActivity;
import com.gartetor.ui.ScholarshipActionCallbackImpl;
import com.gartetor.ui.TittleVideoActivity;
import com.gartetor.ui.WebAppViewerActivity;
import com.gartetor.ui.rss.RssChannelContentActivity;
import com.gartetor.ui.settings.FeedbackActivity;
import com.gartetor.util.DisplayUtil;
import com.gartetor.util.JsonParser;
import com.gartetor.util.L;
import com.gartetor.util.ProductConfig;
import com.gartetor.util.RegexUtils;
import com.gartetor.util.StatWrapper;
import com.gartetor.util.ToastManager;
import com.gartetor.widget.CustomerDialog;
import com.google.zxing.client.android.CaptureActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SubscriptionFragment2 extends Fragment implements View.OnClickListener,
	AsyncTaskListener, ServiceConnection, SubscriptionAdapter2.OnItemEditorListener,
	OnBackPressedInterface, SubscriptionAdapter2.OnItemClickListener
{
    /**
     * Message codes read by applicationHandler; checkVersion posts UPDATE_VERSION once its
     * background fetch ends.
     */
    public static final int UPDATE_VERSION = 0;
    public static final int CHECK_VERSION = 2;
    private static final String TAG = SubscriptionFragment2.class
	    .getSimpleName();
    /**
     * Request code for the login round trip that guards the library-search broadcast held in
     * mIntent. It is kept apart from 992, which guards activity launches held in tempIntent.
     */
    private static int LOGIN_FINISHED = 888;

    private BaseRoboApplication app;

    private StaggeredGridView mSgvSubscription;
    private Button mBtnFinish;
    private RelativeLayout mRlStatusBar;

    /**
     * List the adapter shows, shared with it by reference. onPostExecute refills it from
     * mSubscriptionList and then appends one null entry, which the click handlers treat as the
     * open-content-center tile.
     */
    private List<RssChannelInfo> channelList;
    private Handler mHandler;

    private SqliteCollectionsDao collectionsDao;
    private SqliteSchoolsDao schoolsDao;

    /**
     * Snapshot of the stored subscription version; onResume compares it with the current value to
     * decide whether to reload.
     */
    private long oldSubscriptionVersion = 0;

    /**
     * Username and school id as they were last seen. A change found in onResume means a different
     * login, which triggers a cloud update and a reload.
     */
    private String oldUsername;
    private int oldSchoolId;

    private Activity mActivity;
    private RssCloudService.RssCloudBinder rssCloudBinder;

    private RssCloudService.RssCloudListener rssCloudListener;
    /**
     * Staging list filled one item at a time by the load task's progress callbacks before
     * onPostExecute copies it into channelList.
     */
    private List<RssChannelInfo> mSubscriptionList;
    private SubscriptionAdapter2 mSubscriptionAdapter;

    private SubscribedChannelsLoadTask task;
    private LoginHelper lgHelper;

    protected TextView tvAppTitle;
    /**
     * Launch waiting for a login result under request code 992; startActivity(ActivityIntent) and
     * onActivityResult both clear it so it is used at most once.
     */
    protected ActivityIntent tempIntent = null;

    protected LoginServiceConnection loginServiceConn;
    protected LoginService.LoginServiceBinder loginServiceBinder;

    private Animation visible = null, gone = null;

    private Button btnCancel;
    private Button btnSearch;
    private EditText etIsbn;
    private View viewManualInputISBN;
    private TextView tvTop, tvBottom;
    /**
     * Broadcast waiting for a login result under LOGIN_FINISHED; onActivityResult sends or drops
     * it.
     */
    private Intent mIntent = null;
    private ImageView iv_add;

    /**
     * Reset on every fallback click and set true only for the library-search site id. It stops
     * that branch's null activityIntent from being held or started.
     */
    private boolean isResourceChannel = false;// 资源频道专用

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * fragment. checkVersion posts to it from a worker thread so that updateVersion and its dialog
     * run on that looper instead.
     */
    private Handler applicationHandler = new Handler() {
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case UPDATE_VERSION:
		updateVersion();
		break;
	    case CHECK_VERSION:
		checkVersion();
		break;
	    default:
		break;
	    }
	}
    };

    /**
     * Registered with both the LoginHelper singleton and the login service binder. A finished
     * login asks the cloud service to update subscriptions and registers this activity with the
     * push proxy, and updateUI reloads the local subscriptions.
     */
    private LoginStateListener loginStateListener = new LoginStateListener() {

	@Override
	public void loginStart(int actionId) {

	}

	@Override
	public void loginFinish(int actionId) {
	    // rssCloudBinder stays null until onServiceConnected runs and again after the listener is
	    // removed.
	    if (rssCloudBinder != null) {
		rssCloudBinder.updateSubscription();
	    }
	    PushProxy.getInstance().addClient(mActivity);
	}

	@Override
	public void updateUI(int actionId) {
	    loadLocalSubscription();
	}

	@Override
	public void loginError(int actionId, String msg) {
	}

	@Override
	public void onCompeleteInfoDialogDismiss(int actionId) {
	}
    };
    /**
     * Set by onPause and cleared by onResume. onClick and updateVersion check it so that no clicks
     * or update dialogs are handled while the fragment is paused.
     */
    private boolean isPaused;

    /**
     * Factory that stores the argument tag set to "home" in the fragment's bundle.
     */
    public static SubscriptionFragment2 newInstance() {
	SubscriptionFragment2 f = new SubscriptionFragment2();
	Bundle bundle = new Bundle();
	bundle.putString("tag", "home");
	f.setArguments(bundle);
	return f;
    }

    /**
     * Keeps the activity from attach time; most methods use mActivity as their Context.
     */
    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// attachToRoot is false because the fragment manager adds the returned view to the container
	// itself.
	View view = inflater.inflate(R.layout.fragment_subscriptions2,
		container, false);
	initView(view);
	return view;
    }

    /**
     * Order matters here: both lists and collectionsDao must exist before loadLocalSubscription,
     * because the task uses the DAO and its callbacks fill the lists. The update check, web-app
     * request and scan handling come after the two services are bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

	mHandler = new Handler();
	schoolsDao = SqliteSchoolsDao.getInstance(getActivity()
		.getApplicationContext());

	oldUsername = SaveLoginInfo.getUsername(mActivity);

	app = (BaseRoboApplication) getActivity().getApplication();

	mSubscriptionList = new ArrayList<RssChannelInfo>();
	channelList = new ArrayList<RssChannelInfo>();

	collectionsDao = SqliteCollectionsDao.getInstance(mActivity
		.getApplicationContext());

	loadLocalSubscription();

	oldSchoolId = SaveLoginInfo.getSchoolId(mActivity);
	oldSubscriptionVersion = RssSharedData
		.getSubscriptionVersionCode(mActivity);

	ScholarshipManager scholarshipManager = ScholarshipManager.getInstance();
	ScholarshipActionCallbackImpl scholarshipActionCallback = new ScholarshipActionCallbackImpl(
		getActivity());
	scholarshipManager.setScholarshipActionCallback(scholarshipActionCallback);

	// The service is started as well as bound, so it keeps running after this fragment unbinds in
	// onDestroy.
	mActivity.startService(new Intent(mActivity, RssCloudService.class));
	app.addService(RssCloudService.ACTION);
	mActivity.bindService(new Intent(mActivity, RssCloudService.class), this,
		Context.BIND_AUTO_CREATE);
	loginServiceConn = new LoginServiceConnection();
	mActivity.bindService(new Intent(mActivity, LoginService.class),
		loginServiceConn, Context.BIND_AUTO_CREATE);
	app.addService(LoginService.ACTION);

	// The update check runs only when the application config flag is set.
	if (ApplicationConfig.isUpdateVersion)
	    checkVersion();

	getBundWebApps();

	// Handles a scan result or barcode carried by the intent that launched the host activity,
	// using the same path as a fresh scan.
	startISBNLoading(getActivity().getIntent());

	// The adapter is built only after the first layout pass, so the grid has a real height to pass
	// in. The listener removes itself on the first call, so initAdapter runs exactly once.
	ViewTreeObserver vto = mSgvSubscription.getViewTreeObserver();
	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

	    @Override
	    public void onGlobalLayout() {
		mSgvSubscription.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		initAdapter();
	    }
	});
    }

    /**
     * Builds the adapter over the shared channelList and the measured grid height. Until this runs
     * mSubscriptionAdapter is null, which is why onPostExecute checks it before notifying.
     */
    private void initAdapter() {
	int parentHeight = mSgvSubscription.getHeight();
	mSubscriptionAdapter = new SubscriptionAdapter2(mActivity, channelList,
		parentHeight);
	mSubscriptionAdapter.setOnItemEditorListener(this);
	mSgvSubscription.setAdapter(mSubscriptionAdapter);
	mSubscriptionAdapter.setOnItemClickListener(this);
    }

    /**
     * Finds the grid, the edit status bar and the manual ISBN overlay, and sets this fragment as
     * the click listener for their buttons. The grid item margin is 6 dp converted to pixels for
     * the current screen density.
     */
    private void initView(View view) {
	mSgvSubscription = (StaggeredGridView) view
		.findViewById(R.id.dgvSubscription);
	mSgvSubscription.setColumnCount(3);
	mSgvSubscription.setItemMargin(DisplayUtil.dp2px(mActivity, 6));
	mRlStatusBar = (RelativeLayout) view.findViewById(R.id.rlStatusBar);
	mBtnFinish = (Button) view.findViewById(R.id.btnFinish);
	mBtnFinish.setOnClickListener(this);
	iv_add = (ImageView) view.findViewById(R.id.iv_add);
	iv_add.setOnClickListener(this);

	viewManualInputISBN = view.findViewById(R.id.manualInputIsbn);
	etIsbn = (EditText) viewManualInputISBN.findViewById(R.id.etISBN);
	btnCancel = (Button) viewManualInputISBN.findViewById(R.id.btnCancel);
	btnSearch = (Button) viewManualInputISBN.findViewById(R.id.btnSearch);
	tvTop = (TextView) viewManualInputISBN.findViewById(R.id.tvTop);
	tvBottom = (TextView) viewManualInputISBN.findViewById(R.id.tvBottom);
	btnCancel.setOnClickListener(this);
	btnSearch.setOnClickListener(this);
	tvTop.setOnClickListener(this);
	tvBottom.setOnClickListener(this);

	etIsbn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    public boolean onEditorAction(TextView v, int actionId,
		    KeyEvent event) {
		// Search, Done, Next and an Enter key release all submit. Returning true
		// consumes every editor action.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
			|| actionId == EditorInfo.IME_ACTION_DONE
			|| actionId == EditorInfo.IME_ACTION_NEXT
			|| ((event != null) && (event.getAction() == KeyEvent.ACTION_UP) && (event
				.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
		    searchInputIsbn();
		}
		return true;
	    }
	});

    }

    /**
     * Fallback click routing, used directly and from onItemClick for unmatched site ids. A null
     * channel opens the content center, and taps in edit mode do nothing. Resource types 10, 15
     * and 0 are routed by site id; every other type opens the channel's content screen.
     */
    public void onItemClickGarteTor(RssChannelInfo channelInfo) {
	if (channelInfo == null) {
	    startSubscriptionContentCenterActivity();
	} else {
	    int resourceType = channelInfo.getResourceType();
	    if (!mSubscriptionAdapter.isEditMode()) {// editMode-->true表示处于编辑状态
		isResourceChannel = false;// 默认为非资源频道
		if (resourceType == 10 || resourceType == 15 || resourceType == 0) {
		    // The best-library channel opens straight away with no login check.
		    if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_best_library))) {
			Intent intent = new Intent(mActivity, BestBeatifulLibActivity.class);
			mActivity.startActivity(intent);
			getActivity().overridePendingTransition(
				R.anim.slide_in_right, R.anim.scale_out_left);
			StatWrapper.onOpenApp(getActivity(), channelInfo.getUuid());
		    } else {
			ActivityIntent activityIntent = null;
			if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_local_library_search))) {// 馆藏查询/馆藏检索
			    isResourceChannel = true;
			    Intent intent = new Intent("action_br_forward_SearchFragment");
			    // checkNeedLogin is called only when the channel needs login and the binder is
			    // bound. A true result holds the broadcast in mIntent until onActivityResult sees
			    // LOGIN_FINISHED.
			    if (channelInfo.getNeedLogin() == 1 && loginServiceBinder != null && loginServiceBinder.checkNeedLogin(getActivity(), LOGIN_FINISHED)) {
				this.mIntent = intent;
				return;
			    }
			    mActivity.sendBroadcast(intent);
			} else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_scholarship))) {// 学术资源
			    Intent intent = new Intent(mActivity,
				    ResourceChannelActivity.class);
			    activityIntent = new ActivityIntent(intent,
				    R.anim.slide_in_right, R.anim.scale_out_left);
			} else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_my_bookshelf))) {// 我的图书
			    Intent intent = new Intent(mActivity, BookShelf.class);

			    intent.putExtra("title",
				    channelInfo.getChannel());
			    activityIntent = new ActivityIntent(intent,
				    R.anim.slide_in_right, R.anim.scale_out_left);
			} else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_my_newspaper))) {// 我的报纸
			    Intent intent = new Intent(mActivity,
				    MyNewspapers.class);
			    activityIntent = new ActivityIntent(intent,
				    R.anim.slide_in_right, R.anim.scale_out_left);
			} else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_my_video))) {// 我的视频
			    Intent intent = new Intent(mActivity,
				    MyVideos.class);
			    activityIntent = new ActivityIntent(intent,
				    R.anim.slide_in_right, R.anim.scale_out_left);
			} else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_my_audio))) {// 我的音频
			    Intent intent = new Intent(mActivity,
				    MyAudios.class);
			    activityIntent = new ActivityIntent(intent,
				    R.anim.slide_in_right, R.anim.scale_out_left);
			} else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_open_course))) {// 公开课
			    Intent intent = new Intent(mActivity,
				    OpenCourseActivity.class);
			    activityIntent = new ActivityIntent(intent,
				    R.anim.slide_in_right, R.anim.scale_out_left);
			} else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_tittle_video))) {
			    Intent intent = new Intent(mActivity,
				    TittleVideoActivity.class);
			    activityIntent = new ActivityIntent(intent,
				    R.anim.slide_in_right, R.anim.scale_out_left);
			} else {// 其他频道采用webView展示
			    int useClientTool = channelInfo.getUseClientTool();
			    Intent intent = new Intent(getActivity(),
				    WebAppViewerActivity.class);
			    WebViewerParams webViewerParams = new WebViewerParams();
			    webViewerParams.setUseClientTool(useClientTool);
			    webViewerParams.setUrl(channelInfo.getUrl());
			    webViewerParams.setTitle(channelInfo.getChannel());
			    intent.putExtra("webViewerParams", webViewerParams);
			    activityIntent = new ActivityIntent(intent,
				    R.anim.slide_in_right, R.anim.scale_out_left);
			}
			// For the library-search channel activityIntent stays null, and the isResourceChannel
			// guards keep it from being held or started, so only the statistic is recorded. In the
			// other branches a true checkNeedLogin holds the launch for request code 992.
			if (channelInfo.getNeedLogin() == 1 && loginServiceBinder != null && loginServiceBinder.checkNeedLogin(getActivity(), 992) && !isResourceChannel) {// 如果该频道需要登录，则暂存
			    // tempIntent对象
			    tempIntent = activityIntent;
			} else {// 如是学术资源的频道或者不需要登录,则直接进入
			    if (!isResourceChannel)
				startActivity(activityIntent);
			    StatWrapper.onOpenApp(getActivity(), channelInfo.getUuid());
			}
		    }
		} else {
		    // Marks the channel with add state 2 before it is put into the intent for the content
		    // screen.
		    channelInfo.setAddState(2);
		    Intent intent = new Intent(mActivity,
			    RssChannelContentActivity.class);
		    intent.putExtra("channelInfo", channelInfo);
		    startActivity(intent);
		    getActivity().overridePendingTransition(
			    R.anim.slide_in_right, R.anim.scale_out_left);
		    StatWrapper.onUseSubscribe(mActivity);
		}

	    }
	}
    }

    /**
     * Site ids handled here open directly. Anything unmatched, including all app channels, falls
     * through to onItemClickGarteTor. Clicks in edit mode are ignored.
     */
    @Override
    public void onItemClick(RssChannelInfo channelInfo) {
	if (!mSubscriptionAdapter.isEditMode()) {
	    // A null channel, which is the trailing tile appended in onPostExecute, or a channel
	    // without a site id opens the content center.
	    if (channelInfo == null || channelInfo.getUuid() == null) {
		startSubscriptionContentCenterActivity();
	    } else {
		if (channelInfo != null) {
		    ActivityIntent activityIntent = null;
		    if (channelInfo.getUuid().equals(
			    getString(R.string.site_id_shake))) {
			Intent intent = new Intent(getActivity(),
				ShakeActivity.class);
			activityIntent = new ActivityIntent(intent,
				R.anim.slide_in_right, R.anim.scale_out_left);
		    } else {
			if (channelInfo.getUuid().equals(
				getString(R.string.site_id_scan))) {
			    // Scanning starts at once with no login check, and its result comes back under
			    // request code 991.
			    scan();
			    return;
			}
			else if (getString(R.string.site_id_huodonggonggao).equals(channelInfo.getUuid())) {
			    Intent intent = new Intent(getActivity(),
				    WebAppViewerActivity.class);
			    WebViewerParams webViewerParams = new WebViewerParams();
			    webViewerParams.setScalability(true);
			    webViewerParams.setUseClientTool(channelInfo.getUseClientTool());
			    webViewerParams.setUrl(channelInfo.getUrl());
			    webViewerParams.setTitle(channelInfo.getChannel());
			    webViewerParams
				    .setAction("com.gartetor.yichangshitu.WebAppViewerWithBarActivity");
			    webViewerParams.setShowWebHomeBtn(1);
			    webViewerParams.setHomeAction(ProductConfig.homeAction);
			    webViewerParams.setHomeBroadcastAction(ProductConfig.homeBroadcastAction);
			    webViewerParams.setFavoritesType(101);
			    intent.putExtra("webViewerParams", webViewerParams);

			    activityIntent = new ActivityIntent(intent,
				    R.anim.slide_in_right, R.anim.scale_out_left);

			} else if (channelInfo.getUuid()
				.equals(getString(R.string.site_id_xiliejiangzuo))) {
			    Intent intent = new Intent(getActivity(),
				    WebAppViewerActivity.class);
			    WebViewerParams webViewerParams = new WebViewerParams();
			    webViewerParams.setScalability(true);
			    webViewerParams.setUseClientTool(channelInfo
				    .getUseClientTool());
			    webViewerParams.setUrl(channelInfo.getUrl());
			    webViewerParams.setTitle(channelInfo.getChannel());
			    webViewerParams
				    .setAction("com.gartetor.yichangshitu.WebAppViewerWithBarActivity");
			    webViewerParams.setShowWebHomeBtn(1);
			    webViewerParams.setHomeAction(ProductConfig.homeAction);
			    webViewerParams
				    .setHomeBroadcastAction(ProductConfig.homeBroadcastAction);
			    webViewerParams.setFavoritesType(102);
			    intent.putExtra("webViewerParams", webViewerParams);

			    activityIntent = new ActivityIntent(intent,
				    R.anim.slide_in_right, R.anim.scale_out_left);
			} else if (channelInfo.getUuid().equals(
				getString(R.string.site_id_yijianxujie))) {
			    Intent intent = new Intent(getActivity(),
				    WebAppViewerActivity.class);
			    WebViewerParams webViewerParams = new WebViewerParams();
			    webViewerParams.setScalability(true);
			    webViewerParams.setUseClientTool(channelInfo
				    .getUseClientTool());
			    webViewerParams.setUrl(channelInfo.getUrl());
			    webViewerParams.setTitle(channelInfo.getChannel());
			    webViewerParams
				    .setAction("com.gartetor.yichangshitu.WebAppViewerWithBarActivity");
			    webViewerParams.setShowWebHomeBtn(1);
			    webViewerParams.setHomeAction(ProductConfig.homeAction);
			    webViewerParams
				    .setHomeBroadcastAction(ProductConfig.homeBroadcastAction);
			    intent.putExtra("webViewerParams", webViewerParams);

			    activityIntent = new ActivityIntent(intent,
				    R.anim.slide_in_right, R.anim.scale_out_left);
			} else if (channelInfo.getUuid().equals(
				getString(R.string.site_id_zaixianzhanlan))) {
			    Intent intent = new Intent(getActivity(),
				    WebAppViewerActivity.class);
			    WebViewerParams webViewerParams = new WebViewerParams();
			    webViewerParams.setScalability(true);
			    webViewerParams.setUseClientTool(channelInfo
				    .getUseClientTool());
			    webViewerParams.setUrl(channelInfo.getUrl());
			    webViewerParams.setTitle(channelInfo.getChannel());
			    webViewerParams
				    .setAction("com.gartetor.yichangshitu.WebAppViewerWithBarActivity");
			    webViewerParams.setShowWebHomeBtn(1);
			    webViewerParams.setHomeAction(ProductConfig.homeAction);
			    webViewerParams
				    .setHomeBroadcastAction(ProductConfig.homeBroadcastAction);
			    intent.putExtra("webViewerParams", webViewerParams);

			    activityIntent = new ActivityIntent(intent,
				    R.anim.slide_in_right, R.anim.scale_out_left);
			} else if (channelInfo.getUuid().equals(
				getString(R.string.site_id_floor_guide))) {
			    Intent intent = new Intent(getActivity(),
				    FloorGuideActivity.class);
			    WebViewerParams webViewerParams = new WebViewerParams();
			    webViewerParams.setScalability(true);
			    webViewerParams.setUseClientTool(0);
			    webViewerParams.setUrl(channelInfo.getUrl());
			    webViewerParams.setTitle(channelInfo.getChannel());
			    intent.putExtra("webViewerParams", webViewerParams);

			    activityIntent = new ActivityIntent(intent,
				    R.anim.slide_in_right, R.anim.scale_out_left);
			} else if (channelInfo.getUuid().equals("liuyan")) {
			    mActivity.startActivity(new Intent(mActivity, FeedbackActivity.class));
			    mActivity.overridePendingTransition(
				    R.anim.slide_in_right, R.anim.scale_out_left);
			    return;
			}
		    }
		    // A non-null activityIntent means a branch above handled the click. The return keeps
		    // it from also reaching onItemClickGarteTor.
		    if (activityIntent != null) {
			// checkNeedLogin is called only for channels that need login while the login binder is
			// bound. A true result holds the launch until request code 992 returns.
			if (channelInfo.getNeedLogin() == 1
				&& loginServiceBinder != null
				&& loginServiceBinder.checkNeedLogin(
					getActivity(), 992)) {// 如果该频道需要登录，则暂存
				// tempIntent对象
			    tempIntent = activityIntent;
			} else {// 不需要登录,则直接进入
			    startActivity(activityIntent);
			}
			return;
		    }
		}
		// Site ids not matched above, whatever their resource type, go to the fallback router.
		onItemClickGarteTor(channelInfo);
	    }
	}
    }

    /**
     * Navigates by broadcasting an action string rather than starting an activity; the receiver
     * registered for that action does the switch.
     */
    public void startSubscriptionContentCenterActivity() {
	Intent intent = new Intent("action_br_forward_ContentCenterResourceFragment");
	mActivity.sendBroadcast(intent);
    }

    /**
     * Builds a web-viewer launch with client tool 1 and a home button. An empty channel URL only
     * shows a toast; the intent is still returned.
     */
    public ActivityIntent getLibrarySearchIntent(RssChannelInfo channelInfo) {
	int useClientTool = 1;
	Intent intent = new Intent(getActivity(), WebAppViewerZSActivity.class);
	WebViewerParams webViewerParams = new WebViewerParams();
	webViewerParams.setUseClientTool(useClientTool);
	webViewerParams.setUrl(channelInfo.getUrl());
	webViewerParams.setTitle(channelInfo.getChannel());
	webViewerParams.setShowWebHomeBtn(1);
	webViewerParams.setHomeAction(ProductConfig.homeAction);
	webViewerParams.setHomeBroadcastAction(ProductConfig.homeBroadcastAction);
	intent.putExtra("webViewerParams", webViewerParams);

	if (StringUtil.isEmpty(channelInfo.getUrl())) {
	    ToastManager.showTextToast(mActivity, "馆藏查询链接获取失败，请重新登录或联系客服人员");
	}
	return new ActivityIntent(intent, R.anim.slide_in_right,
		R.anim.scale_out_left);
    }

    /**
     * Starts the launch with its own enter and exit animations, then clears tempIntent so a later
     * 992 result cannot replay it.
     */
    protected void startActivity(ActivityIntent activityIntent) {
	startActivity(activityIntent.getIntent());
	getActivity().overridePendingTransition(activityIntent.getEnterAnim(),
		activityIntent.getExitAnim());
	tempIntent = null;
    }

    /**
     * The scanner is started through the host activity with request code 991, the code
     * onActivityResult checks. The extra asks the scanner to use its default ISBN screen.
     */
    protected void scan() {
	Intent intent = new Intent(mActivity, CaptureActivity2.class);
	intent.putExtra("use_defualt_isbn_activity", true);
	getActivity().startActivityForResult(intent, 991);
	getActivity().overridePendingTransition(R.anim.slide_in_bottom,
		R.anim.alpha_out);
    }

    /**
     * Starts a new load only when no task exists or the last one has finished or been cancelled. A
     * call made while a load is running is dropped, not queued. The string 5 is passed as the
     * task's only parameter.
     */
    protected void loadLocalSubscription() {
	if (task == null || task.isFinished() || task.isCancelled()) {
	    task = new SubscribedChannelsLoadTask(mActivity);
	    task.setAsyncTaskListener(this);
	    task.setCollectionsDao(collectionsDao);
	    task.execute(String.valueOf(5));
	}
    }

    @Override
    public void onPreExecute() {
	// Clears the staging list at the start of each load so that items from an earlier run do not
	// pile up.
	mSubscriptionList.clear();
    }

    @Override
    public void onUpdateProgress(Object obj) {
	// Each progress item is taken to be an RssCollectionsInfo and is converted to a channel before
	// it is staged.
	RssCollectionsInfo collection = (RssCollectionsInfo) obj;
	addCollection2ChannelList(collection);
    }

    protected void addCollection2ChannelList(RssCollectionsInfo collection) {
	RssChannelInfo channelInfo = ClassBridge
		.RssCollectionsInfo2RssChannelInfo(collection);
	mSubscriptionList.add(channelInfo);
    }

    @Override
    public void onPostExecute(Object obj) {
	channelList.clear();
	// Moves known site ids into fixed slots 0 to 7 in a single pass, and only when the list is
	// longer than the slot index plus one. For example, [a, "tushu", "xueshuziyuan"] becomes
	// [xueshuziyuan, tushu, a]: index 1 swaps with itself and index 2 swaps with 0. An item
	// swapped into an index already passed is not checked again.
	if (mSubscriptionList.size() > 1) {// 对于资源频道的位置进行自动纠定

	    for (int i = 0; i < mSubscriptionList.size(); i++) {

		RssChannelInfo item = mSubscriptionList.get(i);
		if ("xueshuziyuan".equals(item.getUuid())) {
		    Collections.swap(mSubscriptionList, i, 0);
		} else if ("tushu".equals(item.getUuid())) {
		    if (mSubscriptionList.size() > 2)
			Collections.swap(mSubscriptionList, i, 1);
		} else if ("baozhi".equals(item.getUuid())) {
		    if (mSubscriptionList.size() > 3)
			Collections.swap(mSubscriptionList, i, 2);
		} else if ("youshiduwu".equals(item.getUuid())) {
		    if (mSubscriptionList.size() > 4)
			Collections.swap(mSubscriptionList, i, 3);
		} else if ("saoyisao".equals(item.getUuid())) {
		    if (mSubscriptionList.size() > 5)
			Collections.swap(mSubscriptionList, i, 4);
		} else if ("shake".equals(item.getUuid())) {
		    if (mSubscriptionList.size() > 6)
			Collections.swap(mSubscriptionList, i, 5);
		} else if ("shipin".equals(item.getUuid())) {
		    if (mSubscriptionList.size() > 7)
			Collections.swap(mSubscriptionList, i, 6);
		} else if ("gongkaike".equals(item.getUuid())) {
		    if (mSubscriptionList.size() > 8)
			Collections.swap(mSubscriptionList, i, 7);
		}
	    }

	}

	// The copied list ends with one null entry, the add tile. updateChannelOrder skips it and
	// onDelete refuses it.
	channelList.addAll(mSubscriptionList);

	channelList.add(null);
	// The load can finish before the first layout; in that case initAdapter later picks up the
	// already filled channelList.
	if (mSubscriptionAdapter != null) {
	    mSubscriptionAdapter.notifyDataSetChanged();
	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	// A scan result goes through startISBNLoading first. If the scanner asked for manual input,
	// the overlay is shown empty and focused, and the keyboard is opened after a delay.
	if (requestCode == 991) {
	    if (data != null) {
		boolean inputIsbn = data.getBooleanExtra("inputIsbn", false);
		startISBNLoading(data);
		if (inputIsbn) {
		    setInputViewState(true);
		    etIsbn.setText("");
		    etIsbn.requestFocus();
		    openKeyboard();
		    StatWrapper.onScanBarcodeManual(mActivity);
		}
	    }
	} else if (requestCode == 992) {// 如果是登录成功跳转则需要进入到tempInten对应的页面
	    // Login result for a held launch: it is replayed only on RESULT_OK, and the hold is
	    // cleared either way.
	    if (tempIntent != null && resultCode == Activity.RESULT_OK) {
		startActivity(tempIntent);
		tempIntent = null;
	    } else {
		tempIntent = null;
	    }
	} else if (requestCode == 993) {
	    // Result code 1 from the loading screen shows the added-to-bookshelf dialog.
	    if (resultCode == 1) {
		showDialog();
	    }
	} else if (requestCode == LOGIN_FINISHED) {
	    // Login result for the held library-search broadcast: it is sent only on RESULT_OK and
	    // dropped otherwise.
	    if (this.mIntent != null && resultCode == Activity.RESULT_OK) {
		mActivity.sendBroadcast(mIntent);
		this.mIntent = null;
	    } else {
		this.mIntent = null;
	    }
	}
    }

    /**
     * The negative button opens the bookshelf, and the positive button starts another scan.
     */
    public void showDialog() {
	new CustomerDialog(getActivity())
		.setMessage(R.string.already_add_to_bookshelf)
		.setNegativeButton(R.string.goto_bookshelf,
			new DialogInterface.OnClickListener() {

			    @Override
			    public void onClick(DialogInterface dialog,
				    int which) {
				gotoBookShelf();
			    }
			})
		.setPositiveButton(R.string.continue_to_scan,
			new DialogInterface.OnClickListener() {

			    @Override
			    public void onClick(DialogInterface dialog,
				    int which) {
				scan();
			    }
			}).show();
    }

    /**
     * Uses the configured bookshelf action when one is set and the BookShelf class otherwise.
     * CLEAR_TOP brings an existing instance forward and clears the activities above it.
     */
    protected void gotoBookShelf() {
	Intent intent;
	if (ConstantModule.BookShelfAction != null) {
	    intent = new Intent(ConstantModule.BookShelfAction);
	} else {
	    intent = new Intent(getActivity().getApplicationContext(),
		    BookShelf.class);
	}
	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(intent);
	getActivity().overridePendingTransition(R.anim.slide_in_right,
		R.anim.scale_out_left);
    }

    /**
     * Each fade animation is loaded on first use and reused afterwards. Hiding the overlay also
     * dismisses the soft keyboard from the ISBN field.
     */
    private void setInputViewState(boolean show) {
	if (show) {
	    if (visible == null) {
		visible = AnimationUtils.loadAnimation(mActivity,
			R.anim.alpha_in);
	    }
	    viewManualInputISBN.setVisibility(View.VISIBLE);
	    viewManualInputISBN.startAnimation(visible);
	} else {
	    if (gone == null) {
		gone = AnimationUtils.loadAnimation(mActivity,
			R.anim.alpha_out);
	    }
	    viewManualInputISBN.setVisibility(View.GONE);
	    viewManualInputISBN.startAnimation(gone);
	    InputMethodManager imm = (InputMethodManager) getActivity()
		    .getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm.isActive()) {
		imm.hideSoftInputFromWindow(etIsbn.getWindowToken(), 0);
	    }
	}
    }

    /**
     * Shows the keyboard after 300 ms on a Timer thread, giving the overlay time to appear and
     * take focus. The null check skips the call if the fragment has detached by then.
     */
    private void openKeyboard() {
	Timer timer = new Timer();
	timer.schedule(new TimerTask() {
	    public void run() {
		if (getActivity() == null)
		    return;
		InputMethodManager imm = (InputMethodManager) getActivity()
			.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etIsbn, 0);
	    }
	}, 300);
    }

    @Override
    public void onResume() {
	super.onResume();
	isPaused = false;

	long curVersion = RssSharedData.getSubscriptionVersionCode(mActivity);
	String username = SaveLoginInfo.getUsername(mActivity);

	int curSchoolId = SaveLoginInfo.getSchoolId(mActivity);

	// A stored school id of -1 is mapped to 0 for ProductConfig.unitId; for example 42 stays 42
	// and -1 becomes 0.
	ProductConfig.unitId = curSchoolId == -1 ? 0 : curSchoolId;
	if (curVersion != oldSubscriptionVersion) {
	    loadLocalSubscription();
	    oldSubscriptionVersion = curVersion;
	}

	// A different school or username means the login has changed. In online mode the cloud
	// subscription is refreshed, rows saved under guest are moved to the current school id, and
	// the list is reloaded.
	if (oldSchoolId != curSchoolId || !oldUsername.equals(username)) {// 用户登录结束后更新各种首页信息
	    oldSchoolId = curSchoolId;
	    oldUsername = username;

	    if (SaveLoginInfo.getMode(mActivity) == SaveLoginInfo.LOGIN_ONLINE
		    && rssCloudBinder != null) {
		rssCloudBinder.updateSubscription();
	    }
	    SqliteCollectionsDao
		    .getInstance(getActivity().getApplicationContext())
		    .updateSchoolIdByUsername("guest", curSchoolId);
	    loadLocalSubscription();
	}
    }

    @Override
    public void onPause() {
	super.onPause();
	isPaused = true;

    }

    /**
     * Cancels the load so its callbacks do not run after teardown. It saves the tile order before
     * unbinding, removes the login listener from both sources, unbinds both services, stops the
     * upload service and stores empty OPDS credentials.
     */
    @Override
    public void onDestroy() {
	super.onDestroy();
	if (task != null) {
	    if (!task.isCancelled())
		task.cancel(true);
	    task = null;
	}

	updateChannelOrder();
	removeRSSCloudServiceListener();
	getActivity().unbindService(this);

	if (loginServiceBinder != null)
	    loginServiceBinder.removeLoginStateListener(loginStateListener);
	if (lgHelper != null)
	    lgHelper.removeLoginStateListener(loginStateListener);
	getActivity().unbindService(loginServiceConn);
	getActivity().stopService(
		new Intent(getActivity(), UploadService.class));
	SaveOpdsLoginInfo.saveOpdsShucangLoginInfo(mActivity, "", "");
    }

    /**
     * Saves the site ids in their current display order for the stored school and username,
     * skipping the null add tile.
     */
    private void updateChannelOrder() {
	List<String> siteIdList = new ArrayList<String>();
	for (RssChannelInfo channelInfo : channelList) {
	    if (channelInfo != null)
		siteIdList.add(channelInfo.getUuid());
	}
	int schoolId = SaveLoginInfo.getSchoolId(mActivity);
	String username = SaveLoginInfo.getUsername(mActivity);
	if (collectionsDao != null) {
	    collectionsDao.updateOrder(siteIdList, schoolId, username);
	}
    }

    /**
     * Registers the login listener with the LoginHelper singleton only once, then requests web
     * apps for the stored area, school and username. A later updateUI callback reloads the grid.
     */
    private void getBundWebApps() {
	if (lgHelper == null) {
	    lgHelper = LoginHelper.getInstance();
	    lgHelper.addLoginStateListener(loginStateListener);
	}
	int areaId = SaveLoginInfo.getAreaId(mActivity);
	int schoolId = SaveLoginInfo.getSchoolId(mActivity);
	String username = SaveLoginInfo.getUsername(mActivity);
	lgHelper.getWebAppString(areaId, schoolId, username, mActivity);
    }

    /**
     * Does nothing when the CaptureIsbn extra is absent. The marker strings are checked before the
     * URL test, so a marked code goes to the loading screen for result 993 even if it also looks
     * like a URL.
     */
    private void startISBNLoading(Intent data) {
	String isbn = data.getStringExtra("CaptureIsbn");// 如是一维码，则显示的是isbn号
	if (isbn != null) {
	    L.i("CaptureIsbn : " + isbn);
	    StatWrapper.onScanBarcode(mActivity);

	    Intent intent = new Intent(mActivity, CaptureISBNLoading.class);
	    intent.putExtra("CaptureIsbn", isbn);
	    if (isbn.contains("BORROWMACHINE:")
		    || isbn.contains("GEDE:")) {
		getActivity().startActivityForResult(intent,
			993);
	    } else if (RegexUtils.checkUrl(isbn)) {// 是否是网址
		intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(isbn);
		intent.setData(uri);
		startActivity(intent);
	    } else if (RegexUtils.getISBN(isbn) != null) {// 是ISBN编码
		ActivityIntent activityIntent = new ActivityIntent(intent, 0, 0);
		tempIntent = activityIntent;

		if (loginServiceBinder != null
			&& !loginServiceBinder.checkNeedLogin(getActivity(), 992)) {
		    startActivity(activityIntent);
		}
	    } else {
		ToastManager.showTextToast(getActivity(),
			R.string.scan_result_cannot_process);
	    }
	}
    }

    /**
     * An empty field shows a toast. Otherwise the overlay is hidden and the loading screen is
     * started without any login check or request code.
     */
    private void searchInputIsbn() {
	String isbn = etIsbn.getText().toString();
	if (StringUtil.isEmpty(isbn)) {
	    ToastManager.showTextToast(mActivity, "请输入ISBN号");
	} else {
	    setInputViewState(false);
	    Intent intent = new Intent(mActivity, CaptureISBNLoading.class);
	    intent.putExtra("CaptureIsbn", isbn);
	    startActivity(intent);
	}
    }

    /**
     * Clears the shared version fields, then fetches from the update URL built from the package
     * name, all on a worker thread. Posting UPDATE_VERSION afterwards runs updateVersion on the
     * handler's looper, where it reads Global.verName, Global.updateInfo and Global.downloadUrl.
     */
    private void checkVersion() {
	new Thread() {
	    public void run() {
		Global.updateInfo = "";
		Global.verName = "";
		String url = String.format(WebInterfaces.UPDATE_VERSION_URL,
			ConstantModule.packageName);
		JsonParser.getUpdateVersion(url);
		applicationHandler.obtainMessage(UPDATE_VERSION).sendToTarget();
	    }
	}.start();
    }

    /**
     * Compares dotted version parts as integers, after dropping anything that follows the first
     * space in the local name. It returns false when the server version is empty, equal to the
     * local one, or the ignored one. Example: local "2.3.1 beta" against server "2.4" gives 2.3.1
     * against 2.4, and 4 > 3 at index 1 returns true.
     */
    private boolean isUpdate() {
	boolean updateAvailable = false;
	String localVersion = null;
	// 获取当前版本号
	try {
	    localVersion = mActivity
		    .getPackageManager()
		    .getPackageInfo(mActivity.getPackageName(),
			    0).versionName;
	    localVersion = localVersion.split(" ")[0];
	} catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
	}
	L.i(TAG, "Global.verName:" + Global.verName + ", local version:"
		+ localVersion + ", ignore version:"
		+ RssSharedData.getIgnoreVersionName(mActivity));

	if (!StringUtil.isEmpty(Global.verName)
		&& !Global.verName.equals(localVersion)
		&& !Global.verName
			.equals(RssSharedData.getIgnoreVersionName(mActivity))) {

	    updateAvailable = false;
	    int index = -1;
	    String[] localNums = localVersion.split("\\.");
	    String[] webServiceNums = Global.verName.split("\\.");
	    int length;
	    if (webServiceNums.length > localNums.length)
		length = localNums.length;
	    else
		length = webServiceNums.length;

	    for (int i = 0; i < length; i++) {
		if (Integer.parseInt(webServiceNums[i]) > Integer
			.parseInt(localNums[i])) {
		    updateAvailable = true;
		    index = i;
		    break;
		} else if (Integer.parseInt(webServiceNums[i]) < Integer
			.parseInt(localNums[i])) {
		    updateAvailable = false;
		    index = i;
		    break;
		}
	    }
	    if (index == -1) {
		if (webServiceNums.length > localNums.length) {
		    updateAvailable = true;
		} else {
		    updateAvailable = false;
		}
	    }
	}
	return updateAvailable;
    }

    /**
     * The dialog appears only when an update exists and the fragment is not paused. Ignore stores
     * the server version name, so isUpdate returns false for that version from then on.
     */
    private void updateVersion() {
	boolean isUpdate = isUpdate();
	if (isUpdate && !isPaused) {
	    String tips = getString(R.string.update_tip1) + Global.verName
		    + "\n\n" + getString(R.string.update_tip2)
		    + "\n" + Global.updateInfo;
	    AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
	    alert.setTitle(getString(R.string.update_title))
		    .setMessage(tips)
		    .setPositiveButton(getString(R.string.update_ok),
			    new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
					int whichButton) {
				    Intent updateIntent = new Intent();
				    updateIntent.setAction(Intent.ACTION_VIEW);
				    updateIntent.setData(Uri
					    .parse(Global.downloadUrl));
				    startActivity(updateIntent);
				    StatWrapper.onAppUpdate(mActivity);
				}
			    })
		    .setNegativeButton(getString(R.string.update_cancel),
			    new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
					int whichButton) {
				    dialog.dismiss();
				}
			    })
		    .setNeutralButton(getString(R.string.update_ignore),
			    new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				    RssSharedData.saveIgnoreVersionName(mActivity, Global.verName);
				    dialog.dismiss();
				}
			    });
	    alert.create().show();

	}
    }

    /**
     * Keeps the binder and registers a listener. A conflict is resolved by calling
     * updateSubscriptionConfict(false), and a finished update reloads the local list. In online
     * mode it asks for a subscription update right away.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
	rssCloudBinder = (RssCloudService.RssCloudBinder) service;
	if (rssCloudBinder != null) {
	    rssCloudListener = new RssCloudService.RssCloudListener() {

		@Override
		public void onUpdateSubscriptonConflict() {
		    rssCloudBinder.updateSubscriptionConfict(false);
		}

		@Override
		public void onUpdateDone() {
		    loadLocalSubscription();
		}
	    };

	    rssCloudBinder.addRssCloudListener(rssCloudListener);

	    if (SaveLoginInfo.getMode(mActivity) == SaveLoginInfo.LOGIN_ONLINE) {// 在线使用时登录，更新下自己的订阅
		rssCloudBinder.updateSubscription();
	    }
	}
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
	removeRSSCloudServiceListener();
    }

    /**
     * Unregisters and nulls both references together. The guard makes the later of
     * onServiceDisconnected and onDestroy a no-op.
     */
    private void removeRSSCloudServiceListener() {
	L.i(TAG, "onServiceDisconnected");
	if (rssCloudBinder != null && rssCloudListener != null) {
	    rssCloudBinder.removeRssClouListener(rssCloudListener);
	    rssCloudBinder = null;
	    rssCloudListener = null;
	}
    }

    /**
     * Enters edit mode only once, then redraws the tiles and slides in the status bar that holds
     * the finish button.
     */
    @Override
    public void onEditingStarted() {
	if (!mSubscriptionAdapter.isEditMode()) {
	    mSubscriptionAdapter.setEditMode(true);
	    mSubscriptionAdapter.notifyDataSetChanged();
	    mRlStatusBar.setVisibility(View.VISIBLE);
	    mRlStatusBar.startAnimation(AnimationUtils.loadAnimation(mActivity,
		    R.anim.slide_alpha_in_bottom));
	}
    }

    @Override
    public void onDelete(int position, RssChannelInfo subscription) {
	// The bounds and null checks exclude the trailing null add tile. A delete removes the tile,
	// the database row for the current school and user, and the cloud subscription, then
	// broadcasts a removal tagged "subscription" and deletes the cached cover image if there is
	// one.
	if (position >= 0 && position != channelList.size()
		&& subscription != null) {
	    channelList.remove(position);
	    mSubscriptionAdapter.notifyDataSetChanged();
	    if (collectionsDao != null) {
		int schoolId = SaveLoginInfo.getSchoolId(mActivity);
		String username = SaveLoginInfo.getUsername(mActivity);
		collectionsDao.delete(subscription.getUuid(), schoolId,
			username);
	    }
	    if (rssCloudBinder != null) {
		rssCloudBinder.deleteSubscription(subscription.getUuid(),
			subscription.getResourceType());
	    }
	    mActivity
		    .sendBroadcast(new Intent("action_br_remove_static_fragment")
			    .putExtra("tag", "subscription"));
	    String coverPath = ResourcePathGenerator
		    .getLocalImagePathById(subscription.getUuid());
	    File coverFile = new File(coverPath);
	    if (coverFile.exists())
		coverFile.delete();
	}
    }

    @Override
    public boolean onBackPressed() {
	boolean handled = true;
	if (mSubscriptionAdapter.isEditMode()) {
	    mSubscriptionAdapter.setEditMode(false);
	    mSubscriptionAdapter.notifyDataSetChanged();
	} else if (viewManualInputISBN.getVisibility() == View.VISIBLE) {
	    setInputViewState(false);
	} else {
	    handled = false;
	}
	return handled;
    }

    @Override
    public void onClick(View v) {
	// All clicks are ignored while the fragment is paused. Finish leaves edit mode and slides the
	// status bar out.
	if (!isPaused) {
	    int id = v.getId();
	    if (id == R.id.ibtnAdd || id == R.id.iv_add) {// 搜索图标
		startSubscriptionContentCenterActivity();
	    } else if (id == R.id.btnFinish) {
		if (mSubscriptionAdapter.isEditMode()) {
		    mSubscriptionAdapter.setEditMode(false);
		    mSubscriptionAdapter.notifyDataSetChanged();
		    mRlStatusBar.setVisibility(View.GONE);
		    mRlStatusBar.startAnimation(AnimationUtils.loadAnimation(
			    mActivity, R.anim.slide_alpha_out_bottom));
		}
	    } else if (id == R.id.ibtnScanner) {
		scan();
	    } else if (id == R.id.btnCancel) {
		setInputViewState(false);
	    } else if (id == R.id.btnSearch) {
		searchInputIsbn();
	    } else if (id == R.id.tvTop) {
		setInputViewState(false);
	    } else if (id == R.id.tvBottom) {
		setInputViewState(false);
	    } else if (id != R.id.ibtnSetting && id == R.id.btnHome) {
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.hold,
			R.anim.slide_out_right);
	    }
	}
    }

    /**
     * Stores the login binder and registers the shared login listener on it. In offline mode it
     * runs the two-argument checkNeedLogin with false. Nothing is done on disconnect.
     */
    class LoginServiceConnection implements ServiceConnection {

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	    loginServiceBinder = (LoginService.LoginServiceBinder) service;
	    loginServiceBinder.addLogoinStateListener(loginStateListener);
	    if (SaveLoginInfo.getMode(mActivity) == SaveLoginInfo.LOGIN_OFFLINE) {
		loginServiceBinder.checkNeedLogin(getActivity(), false);
	    }
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

    }

}
