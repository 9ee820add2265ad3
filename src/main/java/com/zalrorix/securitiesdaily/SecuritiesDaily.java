/*
 * Runs the app's main screen. It shows a splash layout for three seconds, then builds the main
 * layout, fills the shared Constants from screen metrics, resources and the "setting" preferences,
 * opens the local stores and asks for the first news list. Channel tabs come from section ids and
 * names cached in "tagConfig_info", or are fetched first when none are cached. A tab click calls
 * changeAppState and then either reuses that channel's view or starts a NetTask; every result
 * comes back through backResultInterface, which passes the Vector to the matching channel loader
 * or falls back to stored pages. Each login path ends in successLogin, which starts
 * InstantMessage, whose messages arrive in getMessageInfo_GetMessage. The offline download starts
 * one DownloadTask per page or magazine, and these tasks share the counters that drive one
 * progress notification.
 */
package com.zalrorix.securitiesdaily;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.framework.descode.DESCoder;
import org.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import org.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.rdbase.message.DatabaseManager;
import com.zalrorix.rdbase.message.GetMessageInfo;
import com.zalrorix.rdbase.message.InstantMessage;
import com.zalrorix.rdbase.message.contact.MessageInfo;
import com.zalrorix.securitiesdaily.act.LoginAct;
import com.zalrorix.securitiesdaily.act.LoginEntity;
import com.zalrorix.securitiesdaily.act.LoginTask;
import com.zalrorix.securitiesdaily.channel.comment.CommentList;
import com.zalrorix.securitiesdaily.channel.magazine.Magazine;
import com.zalrorix.securitiesdaily.channel.magazine.MagazineItem;
import com.zalrorix.securitiesdaily.channel.news.NewsListItem;
import com.zalrorix.securitiesdaily.channel.news.NewsPage;
import com.zalrorix.securitiesdaily.channel.news.Type;
import com.zalrorix.securitiesdaily.constant.Constants;
import com.zalrorix.securitiesdaily.login.LoginParser;
import com.zalrorix.securitiesdaily.login.LoginResult;
import com.zalrorix.securitiesdaily.message.MessageIntercepted_SMSreceiver;
import com.zalrorix.securitiesdaily.net.DownloadTask;
import com.zalrorix.securitiesdaily.net.NetTask;
import com.zalrorix.securitiesdaily.net.NetWorkResultInterface;
import com.zalrorix.securitiesdaily.net.entity.SerializeEntity;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadFile;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadSerialize;
import com.zalrorix.securitiesdaily.parse.PoolParse;
import com.zalrorix.securitiesdaily.parse.comment.CommentListParse;
import com.zalrorix.securitiesdaily.parse.magazine.MagazineParse;
import com.zalrorix.securitiesdaily.parse.mainnews.NewsParse;
import com.zalrorix.securitiesdaily.parse.outline.OutlineParse;
import com.zalrorix.securitiesdaily.parse.photo.PhotoListParse;
import com.zalrorix.securitiesdaily.parse.tagconfig.TagConfigEntity;
import com.zalrorix.securitiesdaily.parse.tagconfig.TagConfigParse;
import com.zalrorix.securitiesdaily.parse.vote.VoteListParse;
import com.zalrorix.securitiesdaily.picmanager.FileManager;
import com.zalrorix.securitiesdaily.son_view.About;
import com.zalrorix.securitiesdaily.son_view.CollectionDetail;
import com.zalrorix.securitiesdaily.son_view.MessageDetail;
import com.zalrorix.securitiesdaily.son_view.SettingDetail;
import com.zalrorix.securitiesdaily.update.UpdateEntity;
import com.zalrorix.securitiesdaily.update.UpdateTask;
import com.zalrorix.securitiesdaily.view.BaseView;
import com.zalrorix.securitiesdaily.view.CommentView;
import com.zalrorix.securitiesdaily.view.MagazineView;
import com.zalrorix.securitiesdaily.view.NewsView;
import com.zalrorix.securitiesdaily.view.PictorialView;
import com.zalrorix.securitiesdaily.view.VoteView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.zalrorix.framework.descode.Base64Coder;
import org.zalrorix.framework.net.NetResultInterface;
import org.zalrorix.framework.net.NetTaskManager;
import org.zalrorix.framework.util.MD5Util;
import org.zalrorix.framework.util.SystemFileManager;

/**
 * Acts as the callback target for three channels. Channel NetTasks report to backResultInterface,
 * framework NetTasks (the phone-number login) report to netTaskResultInterface, and the
 * instant-message client reports to the two getMessageInfo_ methods.
 */
public class SecuritiesDaily extends Activity implements
		NetWorkResultInterface, NetTaskResultInterface, GetMessageInfo {

	/**
	 * Holds whichever channel view addViewToMainContent has swapped in. It stays null until the
	 * splash runnable sets the main layout.
	 */
	private LinearLayout mainView = null;

	/**
	 * Created again on every successLogin; the previous instance is told leaveIM first.
	 */
	private InstantMessage mIM;

	/**
	 * Holds the current tab, and is -1 until the first changeAppState that finds the tab bar.
	 * clickTabChannel compares a tab's tag (its section id) with these numbers, so a section opens
	 * a channel only if its id matches one of values 1 to 5. Value 6 is the tag of the menu tab.
	 */
	private int AppState = -1;
	private final int AppState_News = 1;
	private final int AppState_Magazine = 2;
	private final int AppState_Pictorial = 3;
	private final int AppState_Comment = 4;
	private final int AppState_Vote = 5;
	private final int AppState_iFunction = 6;
	private final int AppState_Loading = 7;

	private LinearLayout mTabView;
	private TextView TabView_iFunction = null;
	private TextView Btn_Login = null;

	private TextView loading = null;
	/**
	 * Its handleMessage does nothing. The handler only runs the delayed splash runnable, and
	 * onDestroy clears it.
	 */
	private Handler loadPage = new Handler() {
		public void handleMessage(Message msg) {
		}

	};

	/**
	 * Hides the login button. messageLoginSuccess shows it again later, relabelled, as the message
	 * button.
	 */
	private void LoginSuccess() {
		Btn_Login.setVisibility(View.INVISIBLE);
	}

	private PopupWindow mPopupForNew;
	private PopupWindow mPopupMenu;
	/**
	 * Set when the menu or the "for new" popup opens. The back key and the menu tab read it to
	 * decide whether to close popups instead of exiting or opening.
	 */
	private boolean isShowPopupMenu = false;

	/**
	 * The shared loading dialog. When it stops it cancels any unfinished request of either task
	 * kind.
	 */
	private mProgressDialog myProgressDialog;
	/**
	 * Only the most recent channel request is kept here, so only that one can be cancelled.
	 */
	private NetTask netWorkTask;

	private MediaPlayer mp;

	private final String TAG = "SecuritiesDaily";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The splash view is shown at once; the real layout replaces it in the delayed runnable.
		final View loadingView = getLayoutInflater()
				.inflate(R.layout.main_loading, null);

		setContentView(loadingView);

		// Read before the delay and captured by the runnable. The default "-1" means no section
		// list has been cached yet.
		SharedPreferences tagConfig = getSharedPreferences(
				"tagConfig_info", Context.MODE_PRIVATE);
		final String sectionIds = tagConfig
				.getString("sectionIds", "-1");
		final String sectionNames = tagConfig.getString("sectionNames",
				"-1");

		// Runs 3000 ms later on the main thread. Everything it puts into Constants must be set
		// before any channel view or callback reads it.
		loadPage.postDelayed(new Runnable() {
			public void run() {
				loadingView.setVisibility(View.GONE);
				setContentView(R.layout.main);
				// the first news may come back before the tabs are built
				mainView = (LinearLayout) findViewById(R.id.view);

				// 获取屏幕宽和高
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				Constants.screenWidth = dm.widthPixels;
				Constants.screenHeight = dm.heightPixels;

				Constants.infoId = getResources().getString(R.string.infoid);
				Constants.appId = getResources().getString(R.string.appid);
				Constants.infoAddress = getResources().getString(
						R.string.infoaddress);
				Constants.companyId = getResources()
						.getString(R.string.companyid);
				// The stored index (default 1) picks an entry of SettingDetail.fontSize, so it
				// must stay inside that array's bounds.
				Constants.textSize = SettingDetail.fontSize[getTextSizeIndex()];
				Constants.isFull = getFullScreen();
				Constants.isTurn = getPageTurning();
				// The message store is shared through Constants and closed in onDestroy.
				Constants.myDBManager = new DatabaseManager(
						SecuritiesDaily.this);

				// Must run before the first network result arrives, because the offline fallback
				// in backResultInterface reads newsPageDB.
				initDB();

				// Every request carries two numbers: the request kind and a type id, where 0 means
				// all types. netWork sends both to NetTask as strings and backResultInterface gets
				// them back as networkstyles.
				int[] styles = new int[] { NetTask.NETWORK_GET_NEWS, 0 };
				// no loading box while the sections load: closing it would cancel their request
				netWork(
						styles,
						SecuritiesDaily.this,
						new NewsParse("0", "20", ""),
						!(sectionIds.equals("-1") || sectionNames.equals("-1")));
				// mTabView is still null here, so changeAppState returns false and AppState stays
				// -1. The later changeAppState(AppState, AppState) in loadView turns -1 into the
				// news state and highlights its tab.
				changeAppState(AppState_News, AppState);

				mp = MediaPlayer.create(SecuritiesDaily.this, R.raw.sping);

				// With a cached section list the tabs are built right away. Without one, the order
				// list is fetched, and its branch in backResultInterface stores the list and calls
				// initView.
				if (!(sectionIds.equals("-1") || sectionNames.equals("-1")))
					initView();
				else
					getNetOrderVec();
			}
		}, 3000);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 500 is handled from either activity started with REQ_LOGIN (LoginAct or
		// SettingDetail), since requestCode is not checked; the "email" extra becomes the
		// logged-in identity.
		if (resultCode == 500) {

			String email = data.getStringExtra("email");
			successLogin(email);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stays true until the first non-empty network result, which starts the version check. While
	 * it is true, loadView adds the tabs without a refresh, and onResume skips loadView.
	 */
	private boolean isFirstRun = true;

	/**
	 * Builds the tabs, then logs in automatically when the auto-login file reads "yes" and an
	 * email file exists.
	 */
	private void initView() {

		if (loading != null) {
			loading.setVisibility(View.GONE);
			loading = null;
		}
		loadView();
		SystemFileManager sfm = new SystemFileManager(this, MainApp.AUTOLOGINFILENAME);
		if (sfm.isExistsSystemFile()
				&& "yes".equals(sfm.readSystemFile())) {
			SystemFileManager emailFile = new SystemFileManager(this, MainApp.EMAILFILENAME);
			if (emailFile.isExistsSystemFile()) {

				goLogin();
			}
		}

	}

	private void goLogin() {
		String email = "";
		String pwd = "";
		SystemFileManager sfm = new SystemFileManager(this, MainApp.EMAILFILENAME);
		if (sfm.isExistsSystemFile()) {
			// Reads the saved email and the Base64-stored password. If decoding fails the password
			// stays empty, and its MD5 is still sent.
			email = sfm.readSystemFile();
		}
		SystemFileManager pfm = new SystemFileManager(this, MainApp.PWDFILENAME);
		if (pfm.isExistsSystemFile()) {
			try {
				pwd = new String(Base64Coder.decode(pfm.readSystemFile()
						.getBytes()), "UTF-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
		}
		MD5Util md5 = new MD5Util();
		String url = "http://" + getResources().getString(R.string.mainurl1)
						+ getResources().getString(R.string.mainurl2);

		// The server receives only the MD5 hex of the password. The result comes back through
		// loginNri.
		LoginTask task = new LoginTask("regist", url, loginNri, email,
				md5.getMD5ofStr(pwd));

		NetTaskManager ntmg = new NetTaskManager();
		ntmg.runNetTask(this, task);

	}

	/**
	 * On "yes" it shows the server message and logs in with the email read again from its file. On
	 * "no" it only shows the message; any other result is ignored.
	 */
	private NetResultInterface loginNri = new NetResultInterface() {

		public void NetResultInterface(org.zalrorix.framework.net.NetTask netTask) {
			LoginEntity entity = (LoginEntity) netTask.getResult();

			if ("yes".equals(entity.getResult())) {
				Toast.makeText(SecuritiesDaily.this, entity.getMsg(),
						Toast.LENGTH_LONG).show();
				String email = "";
				SystemFileManager sfm = new SystemFileManager(
						SecuritiesDaily.this, MainApp.EMAILFILENAME);
				if (sfm.isExistsSystemFile()) {
					email = sfm.readSystemFile();
				}
				successLogin(email);

			} else if ("no".equals(entity.getResult())) {
				Toast.makeText(SecuritiesDaily.this, entity.getMsg(),
						Toast.LENGTH_LONG).show();
			}

		}
	};

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key opens the same popup as the menu tab by simulating a click on it.
		// The key is consumed even if the tabs are not built yet.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (TabView_iFunction != null) {
				TabView_iFunction.performClick();
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	private View.OnClickListener clickLogin = new View.OnClickListener() {
		public void onClick(View v) {
			login();

		}
	};

	private View.OnClickListener clickRefresh = new View.OnClickListener() {
		public void onClick(View v) {
			refreshChannel();
		}
	};

	/**
	 * Asks again for the first page of the current channel and shows the loading dialog. For news,
	 * a selectedIndex of "0" is sent as an empty type; selectedIndex "3" gives
	 * NewsParse("0","20","3") and styles {NEWS, 3}, and backResultInterface later uses that 3 for
	 * the offline fallback. selectedIndex must parse as an int.
	 */
	public void refreshChannel() {

		closePopupMenu();

		switch (AppState) {
		case AppState_News: {
			boolean isZero = NewsView.selectedIndex.toString().equals("0");
			String typeid = isZero ? "" : NewsView.selectedIndex.toString();
			int[] styles = new int[] {
					NetTask.NETWORK_GET_NEWS,
					Integer.parseInt(NewsView.selectedIndex.toString()) };
			netWork(styles, SecuritiesDaily.this, new NewsParse(
					"0", "20", typeid), true);
			break;
		}
		case AppState_Magazine: {

			boolean isZero = MagazineView.selectedIndex.toString().equals("0");

			String mags = isZero ? "" : MagazineView.selectedIndex.toString();
			int[] styles = new int[] {
					NetTask.NETWORK_GET_MAGAZINES,
					Integer.parseInt(MagazineView.selectedIndex.toString()) };
			netWork(styles, SecuritiesDaily.this, new MagazineParse(
					"0", "20", mags), true);
			break;
		}
		case AppState_Pictorial: {

			int[] styles = new int[] { NetTask.NETWORK_GET_PICTORIAL_LIST, 0 };
			netWork(styles, SecuritiesDaily.this, new PhotoListParse(
					"0", "10"), true);
			break;
		}
		case AppState_Comment: {

			// Anything other than the weekly mode loads the other comment list.
			String type_ids = CommentList.WEEK_COMMENT.equals(CommentView.selectedMode) ? CommentList.WEEK_COMMENT
					: CommentList.WELL_COMMENT;

			int[] styles = new int[] { NetTask.NETWORK_GET_COMMENT_LIST, 0 };
			netWork(styles, SecuritiesDaily.this, new CommentListParse(
					"0", "20", type_ids), true);
			break;
		}
		case AppState_Vote: {

			int[] styles = new int[] { NetTask.NETWORK_GET_VOTE_LIST, 0 };
			netWork(styles, SecuritiesDaily.this, new VoteListParse(
					"0", "20"), true);
			break;
		}

		// The menu state and -1 have no list to reload.
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending splash runnable, so it cannot call setContentView on a destroyed
		// activity.
		loadPage.removeCallbacksAndMessages(null);
		if (Constants.myDBManager != null)
			Constants.myDBManager.close();
	}

	private View.OnClickListener clickMore = new View.OnClickListener() {
		public void onClick(View v) {

			// Toggles the menu: a second tap closes both popups.
			if (isShowPopupMenu) {

				closePopupForNew();
				closePopupMenu();
			} else {
				popupMenu(v);
			}
		}
	};

	/**
	 * Because the dialog is cancelable, backing out of it stops it, and onStop then cancels
	 * whichever request of either kind is still running.
	 */
	private class mProgressDialog extends ProgressDialog {

		@Override
		protected void onStop() {
			super.onStop();
			// 关闭加载框时取消未完成的网络任务
			if (netWorkTask != null
					&& netWorkTask.getStatus() != AsyncTask.Status.FINISHED) {
				netWorkTask.cancel(true);
			}
			if (netTask != null
					&& netTask.getStatus() != AsyncTask.Status.FINISHED) {
				netTask.cancel(true);
			}
		}

		public mProgressDialog(Context context) {
			super(context);
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// While a popup is open, back closes it; this branch does not check the action, so both
		// down and up events land here. Otherwise the back key-down opens the exit dialog, and
		// every other event goes to the default handling.
		if (isShowPopupMenu && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			closePopupForNew();
			closePopupMenu();
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitApp();
		} else
			result = super.dispatchKeyEvent(event);
		return result;
	}

	/**
	 * Sent without a loading dialog, so closing a dialog cannot cancel it.
	 */
	private void getNetOrderVec() {
		int[] styles = new int[] { NetTask.NETWORK_GET_ORDERLIST, 0 };
		// 取得频道顺序
		netWork(styles, this, new TagConfigParse(), false);

	}

	/**
	 * The result goes to updateNri. No loading dialog is shown, so this check runs in the
	 * background.
	 */
	private void upDate() {

		String url;

		url = "http://" + getResources().getString(R.string.mainurl1)
				+ getResources().getString(R.string.mainurl2);

		UpdateTask task = new UpdateTask("autoupdate", url,
				updateNri, getVersionName(this));
		NetTaskManager ntm = new NetTaskManager();
		ntm.setShowLoading(false);

		ntm.runNetTask(this, task);
	}

	/**
	 * Any earlier task is not cancelled here, only forgotten, so the dialog and cancelNetWork can
	 * reach only the new one. Its result returns through nwri.backResultInterface together with
	 * the same two style numbers.
	 */
	public void netWork(int[] netWorkStyles, NetWorkResultInterface nwri,
			PoolParse baseParse, boolean isShowLoading) {

		if (isShowLoading) {
			showProgressDialog();
		}

		if (netWorkTask != null) {
			netWorkTask = null;
		}
		netWorkTask = new NetTask();
		netWorkTask.setBackResultInterface(nwri, baseParse, this);
		netWorkTask.execute(String.valueOf(netWorkStyles[0]),
				String.valueOf(netWorkStyles[1]));
	}

	/**
	 * Does nothing when no task exists or the task has finished. The argument is passed straight
	 * to AsyncTask.cancel as its may-interrupt flag.
	 */
	public void cancelNetWork(boolean isCancel) {

		if (netWorkTask != null
				&& netWorkTask.getStatus() != AsyncTask.Status.FINISHED) {

			netWorkTask.cancel(isCancel);

		}
	}

	/**
	 * 取得版本号
	 */
	public String getVersionName(Activity activity) {
		// Returns null when the package manager cannot find this package.
		String version = null;
		try {
			PackageInfo pinfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			version = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	// 退出
	public void exitApp() {
		// Exiting needs confirmation; the process ends only in the dialog's positive button.
		showDialogMessage(DIALOG_EXITAPP_MESSAGE);

	}

	/*
	 * 弹出对话框
	 */
	public void showDialogMessage(int id) {

		// Activity.showDialog builds the dialog through onCreateDialog only the first time for
		// each id and reuses it afterwards.
		showDialog(id);

	}

	/**
	 * Ids shared with the channel views; each must be distinct because onCreateDialog switches on
	 * them.
	 */
	public final int DIALOG_VOTESELECT_MESSAGE = 10;
	public final int DIALOG_PLEASEINPUTCOMMENT_MESSAGE = 9;
	public final int DIALOG_NOLOGIN_MESSAGE = 1;
	public final int DIALOG_EXITAPP_MESSAGE = 11;
	public final int DIALOG_NETDATEERROR_MESSAGE = 8;
	public final int DIALOG_COMMENTERROR_MESSAGE = 7;
	public final int DIALOG_PLEASEINPUTQUESTION_MESSAGE = 13;
	public final int DIALOG_QUESTIONERROR_MESSAGE = 14;
	private final int DIALOG_LOGINFAIL_MESSAGE = 2;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_PLEASEINPUTQUESTION_MESSAGE:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.pleaseinputquestion)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return dialog;
		case DIALOG_QUESTIONERROR_MESSAGE:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.questionerror)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return dialog;
		case DIALOG_NOLOGIN_MESSAGE:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.nologin)
					.setPositiveButton(R.string.login,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return dialog;
		case DIALOG_LOGINFAIL_MESSAGE:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.loginfail)
					.setPositiveButton(R.string.enter,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return dialog;
		case DIALOG_NETDATEERROR_MESSAGE:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.netdateerror)
					.setPositiveButton(R.string.enter,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return dialog;

		case DIALOG_COMMENTERROR_MESSAGE:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.commenterror)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return dialog;

		case DIALOG_PLEASEINPUTCOMMENT_MESSAGE:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.pleaseinputcomment)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return dialog;

		case DIALOG_VOTESELECT_MESSAGE:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.pleasesel)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return dialog;
		case DIALOG_EXITAPP_MESSAGE:
			// The title is the "exit" text followed by the app name and a question mark.
			String str = getResources().getString(R.string.exitapp)
					+ getResources().getString(R.string.app_name) + "?";
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(str)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Cached files are deleted first. killProcess then ends the
									// process at once, so no lifecycle callback such as onDestroy
									// runs after it.
									FileManager fm = new FileManager();
									fm.deleteAllCacheFile();
									android.os.Process.killProcess(android.os.Process
											.myPid());
								}
							})
					.setNegativeButton(R.string.back,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return dialog;
		}
		return null;
	}

	private TextView addTabText(String sectionId, String name) {

		// Each tab is one sixth of the screen wide and as tall as the tab background bitmap. On a
		// 480 px screen with a 60 px wide bitmap: width 80, left margin (80 - 60) / 2 = 10.
		int buttonWidth = Constants.screenWidth / 6;
		Bitmap button = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_itembg);
		int buttonHeight = button.getHeight();
		TextView tabText = (TextView) getLayoutInflater().inflate(R.layout.tabtextview,
				null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth,
				buttonHeight);
		lp.setMargins((buttonWidth - button.getWidth()) / 2, 0, 0, 0);
		tabText.setLayoutParams(lp);
		tabText.setText(name);
		// The tag is the section id. clickTabChannel reads it, and changeAppState finds the tab by
		// it.
		tabText.setTag(sectionId);
		tabText.setBackgroundResource(R.drawable.tab_itembg2);
		tabText.setEnabled(true);
		tabText.setOnClickListener(clickTabChannel);
		return tabText;
	}

	/**
	 * Parallel arrays split from the cached comma lists; tabs are built only when their lengths
	 * match.
	 */
	private String[] ids = null;
	private String[] names = null;

	/**
	 * Set when the cached section list no longer matches the tabs on screen, or when a new list
	 * has just arrived. It makes loadView rebuild the whole tab bar.
	 */
	private boolean refresh = false;

	/**
	 * Gets leaveView before the next channel view replaces it.
	 */
	private BaseView oldBaseView = null;

	/**
	 * Builds the tab bar from the cached lists. Stored "1,2,3," splits into three ids, because
	 * split drops the trailing empty entry. Existing tabs other than the last (menu) tab are
	 * compared by text with names, and any difference or count mismatch sets refresh.
	 */
	private void loadView() {
		if (mainView == null) {
			mainView = (LinearLayout) findViewById(R.id.view);
		}
		if (mTabView == null) {
			mTabView = (LinearLayout) findViewById(R.id.tabview);
		}
		if (Btn_Login == null) {
			Btn_Login = (TextView) findViewById(R.id.logoin);
			Btn_Login.setOnClickListener(clickLogin);
		}
		String sectionIds, sectionNames;

		SharedPreferences tagConfig = getSharedPreferences(
				"tagConfig_info", Context.MODE_PRIVATE);
		sectionIds = tagConfig.getString("sectionIds", "-1");
		sectionNames = tagConfig.getString("sectionNames", "-1");
		// With nothing cached the list is fetched, and tabs are built only if the arrays were
		// filled by an earlier call.
		if (sectionIds.equals("-1") || sectionNames.equals("-1")) {
			getNetOrderVec();
		} else {
			ids = sectionIds.split(",");
			names = sectionNames.split(",");
			if (ids.length == names.length) {
				for (int i = 0; i < mTabView.getChildCount() - 1; i++) {
					if (mTabView.getChildCount() - 1 != names.length || !names[i]
							.equals(((TextView) mTabView.getChildAt(i))
									.getText().toString())) {
						refresh = true;
						break;
					}
				}
			} else {
				// Mismatched id and name counts mean an unusable cache, so the list is requested
				// again.
				getNetOrderVec();
			}
		}
		// Runs on first use or after a change. The menu tab is always added last, which is why the
		// comparison above skips the last child.
		if ((refresh || isFirstRun) && ids != null && ids.length == names.length) {
			if (refresh)
				mTabView.removeAllViews();
			String sectionId, sectionName;
			for (int i = 0; i < ids.length; i++) {
				sectionId = ids[i];
				sectionName = names[i];
				mTabView.addView(addTabText(sectionId, sectionName));
			}

			// The menu tab is tagged 6 and gets clickMore instead of the channel listener.
			TabView_iFunction = addTabText(String.valueOf(AppState_iFunction), "i功能");
			TabView_iFunction.setOnClickListener(clickMore);

			mTabView.addView(TabView_iFunction);

			// Highlights the current state again on the new tabs; -1 becomes the news tab here.
			changeAppState(AppState, AppState);
			refresh = false;
		}
	}

	public void addViewToMainContent(BaseView newBaseView) {

		// Cached photo-list bitmaps are cleared on every switch. The old view is told leaveView
		// before it is removed; a null view or a view without mainView leaves the area empty and
		// shows the load-error toast.
		Constants.clearAllPhotoListBitmapCache();
		if (oldBaseView != null) {
			oldBaseView.leaveView();
		}
		if (mainView != null)
			mainView.removeAllViews();
		if (newBaseView != null && newBaseView.mainView != null
				&& mainView != null) {
			mainView.addView(newBaseView.mainView);
			oldBaseView = newBaseView;
		} else {
			Toast.makeText(SecuritiesDaily.this,
					getResources().getString(R.string.loaderror), 5000).show();
		}
	}

	/**
	 * Used for both LoginAct and SettingDetail; onActivityResult ignores the request code.
	 */
	private static final int REQ_LOGIN = 100;

	private void login() {
		Intent intent = new Intent();
		intent.setClass(SecuritiesDaily.this, LoginAct.class);
		startActivityForResult(intent, REQ_LOGIN);
	}

	private EditText mEditText = null;
	/**
	 * Registered once, from the phone-number dialog, and told which field to fill.
	 */
	private MessageIntercepted_SMSreceiver SMSreceiver = null;
	/**
	 * Cleared again after a failed phone login.
	 */
	private String inputTelNum = "";
	/**
	 * 输入框监听事件
	 */
	private DialogInterface.OnClickListener clickIdentifyCode = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			// A blank number only shows a toast. Otherwise the trimmed number goes to loginurl
			// through the framework task, and the answer comes back through
			// netTaskResultInterface.
			inputTelNum = mEditText.getText().toString().trim();

			if (!"".equals(inputTelNum)) {

				String url = getResources().getString(R.string.loginurl);
				netWork(url, SecuritiesDaily.this, new LoginParser(inputTelNum,
						Constants.infoId, Constants.appId), true);
			} else {
				Toast.makeText(SecuritiesDaily.this,
						getResources().getString(R.string.pleaseinputtel),
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * 快速注册监听事件
	 */
	private DialogInterface.OnClickListener clickReg = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			// Opens the SMS composer to a fixed recipient with the verify-code text as the message
			// body; nothing is sent until the user sends it.
			Uri uri = Uri.parse("smsto:12114");
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
			smsIntent.putExtra("sms_body",
					getResources().getString(R.string.verifycode));
			startActivity(smsIntent);
		}
	};

	/**
	 * 弹出手机号输入框
	 */
	private void showInputPassWordDialog() {

		// Digits only, at most 14 characters. The SMS receiver is registered on the first call and
		// gets the current field on every call. A code already in Constants.smsCode is filled in
		// when it is not blank.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);

		View view = getLayoutInflater().inflate(R.layout.inputtelphonenum, null);

		mEditText = (EditText) view.findViewById(R.id.username_edit);
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		InputFilter[] filters = { new InputFilter.LengthFilter(14) };

		mEditText.setFilters(filters);
		builder.setView(view);

		builder.setPositiveButton(R.string.login, clickIdentifyCode);

		builder.show();
		if (SMSreceiver == null) {
			SMSreceiver = new MessageIntercepted_SMSreceiver();
			registerReceiver(SMSreceiver, new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED"));
		}
		SMSreceiver.setEditText(mEditText);
		if (Constants.smsCode != null && Constants.smsCode.trim().length() > 0) {
			mEditText.setText(Constants.smsCode);
		}
	}

	/**
	 * A second request path for framework parsers. It has its own netTask field, so a channel
	 * request and a login request can run side by side; both share the loading dialog.
	 */
	public void netWork(String url, NetTaskResultInterface ntri,
			AbstractBaseParser baseparser, boolean isShowLoading) {
		if (isShowLoading) {
			showProgressDialog();
		}

		if (netTask != null) {
			netTask = null;
		}
		netTask = new com.zalrorix.framework.net.NetTask(ntri, baseparser, this);
		netTask.execute(url);
	}

	private void loadNewsView(Vector vector) {

		// Each channel view is created once and then reused. A tab switch passes null when the
		// view already exists instead of fetching again.
		if (mViewNews == null)
			mViewNews = new NewsView(this);
		addViewToMainContent(mViewNews.loadNewsView(vector));
	}

	private void loadMagazineView(Vector vector) {

		if (mViewMagazine == null) {
			mViewMagazine = new MagazineView(SecuritiesDaily.this);
		}
		addViewToMainContent(mViewMagazine.loadMagazineView(vector));
	}

	private void loadPictorialView(Vector vector) {

		if (mViewPictorial == null)
			mViewPictorial = new PictorialView(this);
		addViewToMainContent(mViewPictorial.loadPictorial(vector));
	}

	private void loadCommentView(Vector vector) {

		if (mViewComment == null)
			mViewComment = new CommentView(this);
		addViewToMainContent(mViewComment.loadCommentView(vector));
	}

	private void loadVoteView(Vector vector) {

		if (mViewVote == null)
			mViewVote = new VoteView(this);
		addViewToMainContent(mViewVote.loadVoteView(vector));
	}

	/**
	 * changeAppState returns false only while the tab bar is missing, and then the tap does
	 * nothing. Otherwise a channel with a cached view is shown again without a request, and a
	 * channel opened for the first time fetches its first page with the loading dialog.
	 */
	private View.OnClickListener clickTabChannel = new View.OnClickListener() {

		public void onClick(View v) {

			String state = v.getTag().toString();

			if (isShowPopupMenu)

				closePopupMenu();
			if (state.equals(String.valueOf(AppState_News))) {
				if (changeAppState(AppState_News, AppState)) {
					if (mViewNews != null) {
						loadNewsView(null);
					} else {
						int[] styles = new int[] { NetTask.NETWORK_GET_NEWS, 0 };
						netWork(styles, SecuritiesDaily.this, new NewsParse(
								"0", "20", ""), true);
					}
				}
			} else if (state.equals(String.valueOf(AppState_Magazine))) {
				if (changeAppState(AppState_Magazine, AppState)) {
					if (mViewMagazine == null) {
						int[] styles = new int[] { NetTask.NETWORK_GET_MAGAZINES, 0 };
						netWork(styles, SecuritiesDaily.this, new MagazineParse(
								"0", "20", ""), true);
					} else {
						loadMagazineView(null);
					}
				}
			} else if (state.equals(String.valueOf(AppState_Pictorial))) {

				if (changeAppState(AppState_Pictorial, AppState)) {

					if (mViewPictorial == null) {
						int[] styles = new int[] { NetTask.NETWORK_GET_PICTORIAL_LIST, 0 };
						netWork(styles, SecuritiesDaily.this, new PhotoListParse(
								"0", "10"), true);
					} else {
						loadPictorialView(null);
					}
				}
			} else if (state.equals(String.valueOf(AppState_Comment))) {
				if (changeAppState(AppState_Comment, AppState)) {
					if (mViewComment == null) {
						int[] styles = new int[] { NetTask.NETWORK_GET_COMMENT_LIST, 0 };
						// The comment channel starts on the WELL_COMMENT list; refreshChannel
						// later follows CommentView.selectedMode.
						netWork(styles, SecuritiesDaily.this,
								new CommentListParse("0",
										"20",
										CommentList.WELL_COMMENT), true);
					} else {
						loadCommentView(null);
					}
				}

			} else if (state.equals(String.valueOf(AppState_Vote))) {
				if (changeAppState(AppState_Vote, AppState)) {
					if (mViewVote == null) {
						int[] styles = new int[] { NetTask.NETWORK_GET_VOTE_LIST, 0 };
						netWork(styles, SecuritiesDaily.this, new VoteListParse(
								"0", "20"), true);
					} else {
						loadVoteView(null);
					}
				}
			}
		}
	};
	/**
	 * Kept for the life of the activity, so each channel keeps its view between tab switches.
	 */
	private NewsView mViewNews;
	private MagazineView mViewMagazine;
	private PictorialView mViewPictorial;
	private CommentView mViewComment;
	private VoteView mViewVote;

	/**
	 * Local stores for offline content. The download callbacks write to them, and the offline
	 * fallbacks read from them.
	 */
	private DbProvider<NewsListItem> newsDB;

	private DbProvider<MagazineItem> magazineItemDB;

	private DbProvider<NewsPage> newsPageDB;

	private DbProvider<Magazine> magazineDB;

	private DbProvider<Type> typeDB;

	/**
	 * Safe to call again; each provider is created only once.
	 */
	private void initDB() {
		if (newsDB == null)
			newsDB = new DbProvider<NewsListItem>(this, NewsListItem.class);

		if (magazineItemDB == null)
			magazineItemDB = new DbProvider<MagazineItem>(this,
					MagazineItem.class);

		if (newsPageDB == null)
			newsPageDB = new DbProvider<NewsPage>(this, NewsPage.class);

		if (magazineDB == null)
			magazineDB = new DbProvider<Magazine>(this, Magazine.class);

		if (typeDB == null)
			typeDB = new DbProvider<Type>(this, Type.class);
	}

	private void about() {
		closePopupMenu();
		Intent intent = new Intent(this, About.class);
		startActivity(intent);
	}

	/**
	 * Guards against starting a second offline download. The last finishing task clears it, or
	 * onEnd does when there is nothing to download.
	 */
	private boolean isStartDownload = false;

	private void initTask4OutLine() {

		// A tap during a running download only shows a toast, so counters and stored data are left
		// alone.
		if (isStartDownload) {
			Toast.makeText(this, "正在下载导航栏目的离线内容", 5000).show();
		} else {

			// Stored pages and magazines, the counters and the offline files are all reset before
			// the outline request.
			deleteAll();
			newsCount = 0;
			magazineCount = 0;
			totalSize = 0;
			FileManager.deleteOutLineDownData();
			isStartDownload = true;
			DownloadTask serializeTask = new DownloadTask();
			serializeTask
					.setDownloadInterface(new DownLoadSerialize() {

						@Override
						public void onUpload(int p, Object data,
								final Serializable entity) {

							// The outline result is a Vector whose element 0 holds the news pages
							// and element 1 holds the magazines.
							final Vector<NewsPage> newsList = (Vector<NewsPage>) ((Vector) entity)
									.get(0);
							final Vector<Magazine> magazineList = (Vector<Magazine>) ((Vector) entity)
									.get(1);

							final ArrayList<NewsListItem> nlist = new ArrayList<NewsListItem>();

							mlist = new ArrayList<MagazineItem>();

							int newsSize = newsList.size();
							int magazineSize = magazineList.size();

							// Set before any child task starts, so the progress division never
							// divides by zero. For example, 3 pages and 2 magazines give 5; each
							// finished task adds one until the sum reaches 5.
							totalSize = newsSize + magazineSize;

							Toast.makeText(SecuritiesDaily.this,
									"正在下载导航栏目的离线内容", 5000).show();
							NewsPage newsPage;
							for (int i = 0; i < newsSize; i++) {

								newsPage = newsList.get(i);
								for (NewsListItem item : newsPage
										.getNewsListItems()) {
									item.setType_id(newsPage.getType_id());
									// These items go into a local list marked "outline"; the
									// stored copies come from each page task's own onUpload.
									item.setCollectionState("outline");
									nlist.add(item);
								}

								runNewsTask(newsPage);

							}

							Magazine magazine;
							for (int j = 0; j < magazineSize; j++) {

								magazine = magazineList.get(j);
								for (MagazineItem item : magazine
										.getMagazineItems()) {
									item.setType_id(magazine.getType_id());
								}
								runMagazineTask(magazine);

							}

						}

						@Override
						public void onEnd() {
							// no page or magazine to download: no task will end the download
							if (totalSize == 0)
								isStartDownload = false;
						}

					}, this);

			SerializeEntity outlineEntity = new SerializeEntity(new OutlineParse(), 1);
			serializeTask.execute(outlineEntity);
		}
	}

	private PendingIntent updatePendingIntent;
	private Notification updateNotification;
	private int newsCount = 0;
	private int magazineCount = 0;
	private int totalSize = 0;
	private NotificationManager updateNotificationManager;

	private ArrayList<MagazineItem> mlist;

	/**
	 * Creates the one notification (id 1) that every download callback updates. It must run before
	 * initTask4OutLine, because those callbacks use updateNotification and its manager.
	 */
	public void notification(int progress) {

		updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification();
		Intent updateIntent = new Intent(this, SecuritiesDaily.class);
		updateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,
				0);
		updateNotification.icon = R.drawable.icon;

		updateNotification.tickerText = "中国" + getString(R.string.app_name)
				+ "离线数据下载";

		updateNotification.setLatestEventInfo(this, "准备开始下载", progress + "%",
				updatePendingIntent);

		updateNotificationManager.notify(1, updateNotification);
	}

	protected void runMagazineTask(Magazine magazine) {
		DownloadTask magazineTask = new DownloadTask();

		magazineTask.setDownloadInterface(new DownLoadFile() {
			public void onUpload(Object data) {
				MagazineItem magazineItem = (MagazineItem) data;
				// Stores every item as it arrives; onEnd then stores the magazine itself.
				magazineItemDB.store(magazineItem);
			}
			public void onEnd(Object data) {
				Magazine magazine = (Magazine) data;
				magazineDB.store(magazine);
				magazineCount++;
				// Shares its counters with runNewsTask. Only the task that brings the sum up to
				// totalSize reports completion and clears isStartDownload.
				if (magazineCount + newsCount == totalSize) {
					updateNotification.tickerText = "下载完成";
					updateNotification.setLatestEventInfo(
							SecuritiesDaily.this, "下载完成", 100 + "%",
							updatePendingIntent);
					isStartDownload = false;
				} else {
					// Integer percent: with 2 of 5 done, 2 * 100 / 5 = 40.
					int count = (magazineCount + newsCount) * 100 / totalSize;
					updateNotification.setLatestEventInfo(
							SecuritiesDaily.this, "正在下载", count
									+ "%", updatePendingIntent);
				}
				updateNotificationManager.notify(1, updateNotification);
			}
		}, this);

		magazineTask.execute(magazine);
	}

	/**
	 * Works like runMagazineTask for one news page: items are stored one by one, then the page,
	 * then progress is reported on notification 1.
	 */
	protected void runNewsTask(NewsPage newsPage) {
		DownloadTask newsTask = new DownloadTask();

		newsTask.setDownloadInterface(new DownLoadFile() {

			@Override
			public void onUpload(Object data) {
				NewsListItem newsItem = (NewsListItem) data;

				newsDB.store(newsItem);
			}

			@Override
			public void onEnd(Object data) {
				NewsPage newsPage = (NewsPage) data;

				newsPageDB.store(newsPage);
				newsCount++;

				// Whichever kind of task finishes last ends the download, because the sum counts
				// both kinds.
				if (magazineCount + newsCount == totalSize) {
					updateNotification.tickerText = "下载完成";
					updateNotification.setLatestEventInfo(
							SecuritiesDaily.this, "下载完成", 100 + "%",
							updatePendingIntent);
					isStartDownload = false;
				} else {
					int count = (magazineCount + newsCount) * 100 / totalSize;
					updateNotification.setLatestEventInfo(
							SecuritiesDaily.this, "正在下载", count
									+ "%", updatePendingIntent);
				}
				updateNotificationManager.notify(1, updateNotification);
			}

		}, this);

		newsTask.execute(newsPage);
	}

	private void popupMenu(View v) {

		// Built once and then reused. Its height is the display height minus the tab bar height,
		// which needs mTabView to be laid out by the first call.
		if (mPopupMenu == null) {
			View view = getLayoutInflater().inflate(R.layout.popupmenu, null);

			ImageView refresh = (ImageView) view.findViewById(R.id.refresh);
			refresh.setOnClickListener(clickRefresh);

			ImageView outline = (ImageView) view.findViewById(R.id.outline);
			outline.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					closePopupMenu();
					// The notification must exist before the download starts, since the task
					// callbacks update it.
					notification(0);
					initTask4OutLine();
				}
			});

			ImageView setting = (ImageView) view.findViewById(R.id.setting);
			setting.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					closePopupMenu();
					// 设置
					Intent intent = new Intent(SecuritiesDaily.this,
							SettingDetail.class);
					// Started with REQ_LOGIN, so a 500 result from settings also goes through
					// successLogin.
					startActivityForResult(intent, REQ_LOGIN);
				}
			});
			ImageView collection = (ImageView) view
					.findViewById(R.id.collection);
			collection.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					closePopupMenu();
					Intent intent = new Intent(SecuritiesDaily.this,
							CollectionDetail.class);
					startActivity(intent);
				}
			});

			ImageView forNew = (ImageView) view.findViewById(R.id.for_new);
			forNew.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					popupForNew();
				}
			});

			ImageView about = (ImageView) view.findViewById(R.id.about);
			about.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					about();
				}
			});
			mPopupMenu = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT,
					getWindowManager().getDefaultDisplay().getHeight()
							- mTabView.getHeight());
			mPopupMenu.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.a));
		}
		mPopupMenu.showAtLocation(mainView, Gravity.NO_GRAVITY, 0, 0);
		mPopupMenu.update();
		isShowPopupMenu = true;
	}

	private void popupForNew() {

		// Built once and as tall as the display. It sets the same flag as the menu, so back closes
		// it.
		if (mPopupForNew == null) {
			View view = getLayoutInflater().inflate(R.layout.for_new, null);

			ImageView refresh = (ImageView) view.findViewById(R.id.forNewImage);
			refresh.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					closePopupForNew();
				}
			});
			mPopupForNew = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT,
					getWindowManager().getDefaultDisplay().getHeight());
			mPopupForNew.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.a));
		}
		mPopupForNew.showAtLocation(mainView, Gravity.NO_GRAVITY, 0, 0);
		mPopupForNew.update();
		isShowPopupMenu = true;
	}

	/**
	 * Dismisses without resetting isShowPopupMenu; only closePopupMenu clears that flag.
	 */
	private void closePopupForNew() {

		if (mPopupForNew != null && mPopupForNew.isShowing()) {
			mPopupForNew.dismiss();
		}
	}

	/**
	 * 关闭菜单
	 */
	private void closePopupMenu() {

		// Runs only when the menu is showing. Passing the menu state as the old state clears no
		// tab, because 6 is above the vote state, and highlights the current tab again.
		if (mPopupMenu != null && mPopupMenu.isShowing()) {
			mPopupMenu.dismiss();
			changeAppState(AppState, AppState_iFunction);
			isShowPopupMenu = false;
		}
	}

	/**
	 * 通过之前操作状态改变最新操作状态
	 * 
	 * @param state 本次操作的状态
	 * @param oldState 上次操作的状态
	 * @return 标签栏尚未加载时返回false
	 */
	private boolean changeAppState(int state, int oldState) {
		// For example, from magazine (2) to comment (4): the tab tagged "2" turns transparent, the
		// tab tagged "4" gets the highlight, and AppState becomes 4. It expects a tab tagged with
		// each state, and -1 always becomes news.
		if (mTabView == null) {
			return false;
		}

		if (oldState != -1 && oldState <= AppState_Vote) {
			mTabView.findViewWithTag(String.valueOf(oldState))
					.setBackgroundColor(Color.TRANSPARENT);
		}
		if (state == -1) {
			state = AppState_News;
		}
		AppState = state;
		mTabView.findViewWithTag(String.valueOf(state))
				.setBackgroundResource(R.drawable.tab_itembg);
		return true;
	}

	/**
	 * 显示提示框
	 */
	private void showProgressDialog() {

		// A dialog already showing is reused. A missing or closed one is replaced by a new one, so
		// every dialog ever shown keeps the cancel-on-stop behaviour.
		if (myProgressDialog == null) {
			myProgressDialog = new mProgressDialog(this);
			myProgressDialog
					.setMessage(getResources().getString(R.string.loading));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(true);
			myProgressDialog.show();
		} else if (!myProgressDialog.isShowing()) {
			myProgressDialog = null;
			myProgressDialog = new mProgressDialog(this);
			myProgressDialog
					.setMessage(getResources().getString(R.string.loading));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(true);
			myProgressDialog.show();
		}
	}

	/**
	 * 关闭提示框
	 */
	public void closeProgressDialog() {

		// Safe to call when nothing is showing. Both result callbacks call it last.
		if (myProgressDialog != null && myProgressDialog.isShowing()) {
			myProgressDialog.dismiss();
		}
	}

	/**
	 * Empty result: news falls back to the stored page of the requested type, e.g. styles {NEWS,
	 * 3} looks up type "3", and 0 means the default page. Otherwise the first such result starts
	 * the version check. A first element of "error" loads stored news or magazines, or an empty
	 * view. Any other non-null first element is routed by request kind, and a null one shows a
	 * failure dialog. The loading dialog is always closed at the end.
	 */
	public void backResultInterface(Vector vector, int[] networkstyles) {

		Integer networkstyle = networkstyles[0];
		if (vector == null || vector.size() == 0) {
			if (NetTask.NETWORK_GET_NEWS.equals(networkstyle)) {
				String type_id = "";
				if (networkstyles[1] != 0) {
					type_id = String.valueOf(networkstyles[1]);
				}
				loadNewsView(loadNewsPageFromLocation(type_id));
			} else if (networkstyle < NetTask.MAX_CHANNEL
					|| networkstyle > NetTask.MIN_CHANNEL) {
				addViewToMainContent(null);
			}

		} else {
			if (isFirstRun) {
				upDate();
				isFirstRun = false;
			}
			if ("error".equals(vector.get(0))) {// 无网络
				Toast.makeText(SecuritiesDaily.this, R.string.net_failure, 5000)
						.show();
				if (NetTask.NETWORK_GET_NEWS.equals(networkstyle)) {
					String type_id = "";
					if (networkstyles[1] != 0) {
						type_id = String.valueOf(networkstyles[1]);
					}
					loadNewsView(loadNewsPageFromLocation(type_id));
				} else if (NetTask.NETWORK_GET_MAGAZINES.equals(networkstyle)) {

					String type_id = "";
					if (networkstyles[1] != 0) {
						type_id = String.valueOf(networkstyles[1]);
					}
					loadMagazineView(loadMagazineFromLocation(type_id));
				} else if (networkstyle < NetTask.MAX_CHANNEL
						|| networkstyle > NetTask.MIN_CHANNEL) {
					addViewToMainContent(null);
				}
			} else if (vector.get(0) != null) {
				if (NetTask.NETWORK_GET_NEWS.equals(networkstyle)) {

					loadNewsView(vector);
				} else if (NetTask.NETWORK_GET_MAGAZINES.equals(networkstyle)) {

					loadMagazineView(vector);
				} else if (NetTask.NETWORK_GET_PICTORIAL_LIST.equals(networkstyle)) {

					loadPictorialView(vector);
				} else if (NetTask.NETWORK_GET_COMMENT_LIST.equals(networkstyle)) {

					loadCommentView(vector);
				} else if (NetTask.NETWORK_GET_VOTE_LIST.equals(networkstyle)) {

					loadVoteView(vector);
				} else if ("error".equals(vector.get(0))) {
					addViewToMainContent(null);
				} else if (NetTask.NETWORK_GET_ORDERLIST.equals(networkstyle)) {
					SharedPreferences tagConfig = getSharedPreferences(
							"tagConfig_info", Context.MODE_PRIVATE);
					// For sections (1, "A") and (2, "B") this builds "1,2," and "A,B,"; loadView's
					// split drops the trailing empty entry.
					StringBuffer sectionIds = new StringBuffer(), sectionNames = new StringBuffer();
					TagConfigEntity tagConfigEntity;
					if (vector != null && vector.size() > 0) {
						for (int i = 0; i < vector.size(); i++) {

							tagConfigEntity = (TagConfigEntity) vector.get(i);

							sectionIds.append(tagConfigEntity.getSectionId()).append(",");
							sectionNames.append(tagConfigEntity.getSectionName()).append(
									",");
						}
					}
					// An empty list leaves the old cache in place; the tabs are still rebuilt from
					// whatever is cached.
					if (sectionIds.length() > 0) {

						tagConfig.edit()
								.putString("sectionIds",
										sectionIds.toString()).commit();
						tagConfig.edit()
								.putString("sectionNames",
										sectionNames.toString()).commit();

					}
					// Forces loadView, through initView, to rebuild the tabs from the new lists.
					refresh = true;
					initView();

				}
			} else {

				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				dlg.setMessage(getResources().getString(R.string.net_failure));
				dlg.setPositiveButton(R.string.ok, null);
				dlg.show();
			}
			// For the update request, element 0 holds the answer and element 2 the download link
			// when it is "yes".
			if (NetTask.AUTO_UPDATE.equals(networkstyle)) {

				String update = (String) vector.get(0);
				if ("yes".equals(update)) {
					final String url = (String) vector.get(2);
					new AlertDialog.Builder(SecuritiesDaily.this)

							.setMessage(R.string.update_msg)
							.setCancelable(false)
							.setPositiveButton(R.string.download,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse(url));
											startActivity(intent);

										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									}).show();
				} else if ("no".equals(update)) {
				}
			}
		}
		closeProgressDialog();
	}

	/**
	 * Used both as the preference file name and as the key of its only entry.
	 */
	private final String telNum = "telNum";

	/**
	 * Clears the file first, so it only ever holds the latest number, DES-encrypted. Encryption
	 * failures propagate to the caller.
	 */
	private void saveTelNumInfo(String telNum_) throws Exception {

		SharedPreferences pref = getSharedPreferences(telNum, MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();// 清除所有历史保存

		editor.putString(telNum, DESCoder.encrypt(telNum_));
		editor.commit();
	}

	/**
	 * True when the file has any entry at all; the value is not decrypted here.
	 */
	private boolean haveTelNum() {
		boolean have = false;
		SharedPreferences pref = getSharedPreferences(telNum, MODE_PRIVATE);

		Map<String, ?> map = pref.getAll();
		if (map.size() > 0)
			have = true;
		return have;
	}

	// 取得手机号码
	private String getTelNumInfo() throws Exception {
		// Decrypts the stored number; a missing entry passes an empty string to the decoder.
		SharedPreferences pref = getSharedPreferences(telNum, MODE_PRIVATE);
		return DESCoder.decrypt(pref.getString(telNum, ""));
	}

	/**
	 * Only a "yes" answer shows anything: a dialog that cannot be cancelled, whose single button
	 * opens the update link in a viewer.
	 */
	private NetResultInterface updateNri = new NetResultInterface() {

		public void NetResultInterface(org.zalrorix.framework.net.NetTask netTask) {
			UpdateEntity entity = (UpdateEntity) netTask.getResult();
			if ("yes".equals(entity.getResult())) {
				new AlertDialog.Builder(SecuritiesDaily.this)

						.setMessage(R.string.update_msg)
						.setCancelable(false)
						.setPositiveButton(R.string.download,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										Intent intent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(entity
														.getUrl()));
										startActivity(intent);

									}
								}).show();
			}
		}
	};

	/**
	 * The framework task used by the phone-number login; the loading dialog cancels it as well.
	 */
	private com.zalrorix.framework.net.NetTask netTask = null;

	public void netTaskResultInterface(BaseEntity myBaseEntity) {

		// A null entity only closes the dialog. A LoginResult with "true" logs in with the
		// returned number. Any other LoginResult re-enables the login button, clears the entered
		// number and shows the server's message. Any other entity type gets the failure toast.
		if (myBaseEntity != null) {
			if (myBaseEntity instanceof LoginResult) {
				LoginResult lr = (LoginResult) myBaseEntity;
				if ("true".equals(lr.getResult())) {

					successLogin(lr.getTel());

				} else {
					Btn_Login.setEnabled(true);
					inputTelNum = "";

					AlertDialog.Builder dlg = new AlertDialog.Builder(this);
					dlg.setMessage(lr.getMsg());
					dlg.setPositiveButton(R.string.ok, null);
					dlg.show();
				}
			} else {
				Toast.makeText(this, R.string.login_message_failure,
						Toast.LENGTH_SHORT).show();
			}

		}
		closeProgressDialog();
	}

	private void successLogin(String email) {

		// Login state lives in Constants, so other screens see it at once.
		Constants.mobileNumber = email;
		Constants.isLogIn = true;
		LoginSuccess();

		try {
			// The number is saved encrypted; a failure is only logged and login continues.
			saveTelNumInfo(Constants.mobileNumber);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Any existing message client is closed with leaveIM before the new one is made, so only
		// one stays active.
		if (mIM == null) {
			mIM = new InstantMessage(this);
		} else {
			mIM.leaveIM();
			mIM = null;
			mIM = new InstantMessage(this);
		}
		// The IM user id is the identity followed by infoId and appId; identity "555", infoId "7"
		// and appId "9" give "55579". A null identity becomes "null".
		mIM.LoginIn(
				new StringBuilder(String.valueOf(Constants.mobileNumber)).append(
						Constants.infoId).append(Constants.appId).toString(),
				"");

	}

	/**
	 * Empty strings are skipped. "text###time" stores content "text" with datetime "time"; a
	 * string with no separator or with more than one is stored whole as content.
	 */
	private void saveMessageToDB(Vector messages) {
		String tempContent;
		for (int i = 0; i < messages.size(); i++) {
			tempContent = (String) messages.get(i);
			if (!"".equals(tempContent)) {
				MessageInfo msg = new MessageInfo();
				String[] parts = tempContent.split("###");
				if (parts.length == 2) {
					msg.setDatetime(parts[1]);
					msg.setContent(parts[0]);
				} else {
					msg.setContent(tempContent);
				}

				Constants.myDBManager.saveMessage(msg);
			}
		}
	}

	/**
	 * Static, so it is shared by every instance of this activity and lives as long as the process.
	 * Adds are synchronized, and its size is the count shown on the button.
	 */
	public static Vector<String> messages = new Vector<String>(3);

	@Override
	public void getMessageInfo_GetMessage(Vector messageVector) {
		// The incoming batch is counted, stored, shown on the button as "message(n)" and announced
		// with the sound.
		synchronized (messages) {
			for (int i = 0; i < messageVector.size(); i++) {
				messages.add((String) messageVector.get(i));
			}
		}
		saveMessageToDB(messageVector);
		String messageCount = new StringBuilder(getResources().getString(
				R.string.message)).append("(").append(messages.size()).append(
				")").toString();

		Btn_Login.setText(messageCount);
		mp.start();
	}

	@Override
	protected void onResume() {
		// Once messages have been cleared elsewhere, the button goes back to the plain message
		// label for a logged-in user.
		if (messages.size() == 0 && Constants.isLogIn && Btn_Login != null)
			Btn_Login.setText(R.string.message);

		switch (AppState) {
		// The vote list is fetched again on every resume while the vote tab is active.
		case AppState_Vote: {

			int[] styles = new int[] { NetTask.NETWORK_GET_VOTE_LIST, 0 };
			netWork(styles, SecuritiesDaily.this, new VoteListParse(
					"0", "20"), true);
			break;
		}
		}
		super.onResume();
		// Checks again whether the cached section list has changed, e.g. after settings; this is
		// skipped until the first result has arrived.
		if (!isFirstRun) {
			loadView();
		}
	}

	@Override
	public void getMessageInfo_Login(String s) {
		// Any answer other than "yes" puts the login label back on the button.
		if ("yes".equals(s)) {
			messageLoginSuccess();
		}else{
			Btn_Login.setText(R.string.login);
		}

	}

	private void messageLoginSuccess() {
		Btn_Login.setVisibility(View.VISIBLE);
		Btn_Login.setText(R.string.message);
		Toast.makeText(SecuritiesDaily.this, R.string.login_message_success,
				Toast.LENGTH_SHORT).show();
		// Replaces the login listener, so the button now opens the message list.
		Btn_Login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent messageDetail = new Intent(SecuritiesDaily.this,
						MessageDetail.class);
				startActivity(messageDetail);
			}
		});
	}

	private int getTextSizeIndex() {
		// Defaults: size index 1, no full screen, no page turning; SettingDetail stores these.
		return getSharedPreferences("setting", MODE_PRIVATE).getInt("textSize",
				1);
	}

	private boolean getFullScreen() {
		return getSharedPreferences("setting", MODE_PRIVATE).getBoolean(
				"full_screen", false);
	}

	private boolean getPageTurning() {

		return getSharedPreferences("setting", MODE_PRIVATE).getBoolean(
				"page_turning", false);
	}

	private Vector loadNewsPageFromLocation(String typeid) {
		NewsPage newsPage = null;
		// Scans every stored page, and the last match wins. With an empty type a page matches when
		// its type id equals the id of its first news type. Returns null when nothing matches.
		List<NewsPage> newsPagesLocation = new ArrayList<NewsPage>(newsPageDB.findAll());

		if (newsPagesLocation != null && newsPagesLocation.size() > 0) {

			for (NewsPage page : newsPagesLocation) {

				if (typeid.equals(page.getType_id())) {

					newsPage = page;
				} else if (("".equals(typeid) || typeid == null)
						&& page.getType_id().equals(
								((Type) page.getNewsTypts().get(0)).id)) {
					newsPage = page;
				}
			}
		}
		Vector v = newsPage == null ? null : new Vector();

		if (newsPage != null)
			v.add(newsPage);
		return v;
	}

	private Vector loadMagazineFromLocation(String typeid) {
		Magazine magazine;
		List<Magazine> magazines;
		// With a type, only magazines of that type are looked up; with an empty type, all are. The
		// first one found is wrapped, and null means nothing is stored.
		if (!("".equals(typeid) || typeid == null)) {
			magazine = new Magazine();
			magazine.setType_id(typeid);
			magazines = new ArrayList<Magazine>(magazineDB
					.findAllByExample(magazine));
		} else {
			magazines = magazineDB.findAll();
		}

		Vector vector;
		if (magazines != null && magazines.size() > 0) {
			magazine = magazines.get(0);

			vector = new Vector();

			vector.add(magazine);
		} else {
			vector = null;
		}
		return vector;
	}

	/**
	 * Removes every stored news page and magazine before a new offline download; item tables are
	 * not touched here.
	 */
	private void deleteAll() {
		List<NewsPage> newsPages = newsPageDB.findAll();
		for (NewsPage page : newsPages) {
			newsPageDB.delete(page);
		}

		List<Magazine> magazines = magazineDB.findAll();

		for (Magazine magazine : magazines) {
			magazineDB.delete(magazine);
		}
	}
}
