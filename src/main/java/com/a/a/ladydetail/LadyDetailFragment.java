/*
 * Shows one lady's profile inside LadyDetailActivity and keeps it in step with background task
 * results. onCreate reads the arguments built by newInstance and onCreateView binds the views.
 * onActivityCreated stores the host activity, sets up the action bar and progress dialog, and
 * starts a LadyCacheSearchTask. onDataResult then takes each finished task by request code and
 * fills in the text, favorite state and galleries. Flings move position through idList, and fields
 * such as photoUrlList, ladyName and regStep are shared with the package's click listeners.
 */
package com.a.a.ladydetail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.a.a.e.ResponseEntity;
import com.quatelin.util.MapDataView;
import com.common.ui.widget.ActionBar;
import com.common.ui.widget.FlexibleScrollView;
import com.common.ui.widget.OnFlingDeltaListener;
import com.common.ui.widget.QpidGallery;
import com.common.ui.widget.FlexibleScrollDragListener;
import com.quatelin.charmingdate.R;
import com.quatelin.adapter.GalleryAdapter;
import com.quatelin.adapter.VideoGalleryAdapter;
import com.quatelin.dialog.CreditsTipDialog;
import com.quatelin.dialog.DirectCallDialog;
import com.quatelin.chat.model.OnlineStatus;
import com.quatelin.mail.task.LadyActionTask;
import com.quatelin.mail.task.LadyCacheSearchTask;
import com.quatelin.mail.task.LadyInfoTask;
import com.quatelin.mail.task.WomanInfoTask;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.emotion.UserNameUtil;
import com.quatelin.framework.fragment.BaseFragment;
import com.quatelin.framework.image.ImageLoader;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LadyDetailFragment extends BaseFragment implements FlexibleScrollDragListener, OnFlingDeltaListener {

    private ImageView ladyPhoto;
    private TextView nameText;
    private TextView idText;
    private TextView descText;
    private TextView aboutText;
    private QpidGallery photoGallery;
    private QpidGallery videoGallery;
    private TextView videosLabel;
    private MapDataView baseInfo;
    private ImageView favStatusImage;
    private Button favButton;
    /**
     * Id of the lady shown; several result handlers drop results whose woman id or user id differs
     * from it.
     */
    private String ladyId;
    /**
     * Index of the current lady in idList, also used to pick the header photo from imgUrlList;
     * onFlingDelta moves it by one.
     */
    private int position;
    /**
     * Holds the argument list only when that list has at least one entry; otherwise it stays null.
     */
    private List idList;
    private List imgUrlList;
    /**
     * Viewer's balance, parsed in setAccountInfo; canSendEmf becomes true when it is at least 1,
     * so 0.5 gives false.
     */
    private Float money = 0f;
    public boolean canSendEmf;
    @SuppressWarnings("rawtypes")
    public Map ladyData;
    /**
     * These defaults pass the album checks in AlbumItemClickListener (regStep at least 2,
     * portraitStatus above 0) until setAccountInfo replaces regStep with the account's value.
     */
    public int regStep = 2;
    public int portraitStatus = 1;
    public boolean online = false;
    private GalleryAdapter photoAdapter;
    private VideoGalleryAdapter videoAdapter;
    private ProgressDialog progressDialog;
    private FlexibleScrollView scrollView;
    /**
     * Set once onCreateView has bound the views; onActivityCreated starts the profile search only
     * when it is true.
     */
    private boolean viewReady;
    /**
     * 1 means the lady is a favorite and 0 that she is not; updateFavoriteIcon and toggleFavorite
     * act only on these two values.
     */
    private int favoriteStatus = 0;
    /**
     * Packs the arguments that onCreate reads. idList and a non-null imgUrlList are cast to
     * Serializable, so they must be serializable List types or the cast throws ClassCastException.
     * photoHeight is applied to the header photo in onCreateView.
     */
    public static LadyDetailFragment newInstance(String ladyId, int position, List idList, List imgUrlList, int photoHeight) {

        final LadyDetailFragment fragment = new LadyDetailFragment();

        final Bundle args = new Bundle();
        args.putString("ladyId", ladyId);
        args.putInt("position", position);
        args.putSerializable("idList", (Serializable) idList);
        if (imgUrlList != null) {
            args.putSerializable("imgUrlList", (Serializable) imgUrlList);
        }
        args.putInt("photoHeight", photoHeight);

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        final Bundle args = getArguments();
        this.ladyId = args.getString("ladyId");
        this.position = args.getInt("position");

        List idList = (List) args.getSerializable("idList");
        // An empty list is treated the same as a missing one.
        if (idList != null && idList.size() > 0) {
            this.idList = idList;
        }

        Serializable imgUrlList = args.getSerializable("imgUrlList");
        // Left null when not passed, which makes the profile result load the header photo from the
        // lady data instead.
        if (imgUrlList != null) {
            this.imgUrlList = (List) imgUrlList;
        }
    }
    LadyDetailActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_lady_detail, container, false);

        favStatusImage = (ImageView)view.findViewById(R.id.ivFavStatus);
        ladyPhoto = (ImageView)view.findViewById(R.id.ivLadyPhoto);
        // A missing photoHeight falls back to 900; the value sets the header photo's layout height
        // in pixels.
        int photoHeight = getArguments().getInt("photoHeight", 900);
        ladyPhoto.getLayoutParams().height = photoHeight;

        nameText = (TextView)view.findViewById(R.id.tvLadyName);
        idText = (TextView)view.findViewById(R.id.tvLadyId);
        descText = (TextView)view.findViewById(R.id.tvLadyDetailDesc);
        photoGallery = (QpidGallery)view.findViewById(R.id.ladyGallery);
        videoGallery = (QpidGallery) view.findViewById(R.id.videoGallery);
        videosLabel = (TextView) view.findViewById(R.id.tvVideos);
        baseInfo = (MapDataView)view.findViewById(R.id.baseInfo);
        aboutText = (TextView)view.findViewById(R.id.tvAboutDetail);

        this.viewReady = true;

        scrollView = (FlexibleScrollView) view.findViewById(R.id.scrollView);
        // The scroll view reports flings to onFlingDelta and drags to this fragment as its
        // FlexibleScrollDragListener.
        scrollView.setScrollListener((OnFlingDeltaListener) this);
        scrollView.setDragListener((FlexibleScrollDragListener) this);
        favButton = (Button) view.findViewById(R.id.btn_favorite);
        favButton.setOnClickListener(new FavoriteClickListener(this));

        // Below API level 11 the about text gets 10 dp of padding on the top and sides, and bottom
        // padding equal to the screen height in pixels, e.g. 800 on an 800-pixel-tall display.
        if (Build.VERSION.SDK_INT < 11) {
            int padding = 0;

            final DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(metrics);

            padding = UiUtils.dpToPx(getActivity(), 10.0F);

            int bottom = metrics.heightPixels;
            aboutText.setPadding(padding, padding, padding, bottom);
        }

        if (imgUrlList != null) {
            // position must be a valid index into imgUrlList here, or get throws
            // IndexOutOfBoundsException.
            final String imageUrl = (String) imgUrlList.get(position);
            if (imageUrl != null) {
                loadLadyPhoto(imageUrl);
            }
        }

        return view;
    }

    /**
     * Values other than 1 and 0 leave the button background as it is.
     */
    private void updateFavoriteIcon(int isFavorite) {
        if (isFavorite == 1) {
            favButton.setBackgroundResource(R.drawable.profile_icon_favorite);
        } else if (isFavorite == 0) {
            favButton.setBackgroundResource(R.drawable.profile_icon_no_favorite);
        }
    }

    /**
     * 显示收藏状态icon
     */
    private void setFavStatusImage(Drawable resId) {
        favStatusImage.setImageDrawable(resId);
    }

    @SuppressWarnings("deprecation")
    private void loadLadyPhoto(String photoUrl) {
        // The URL is turned into its thumbnail form by UiUtils.toThumbnailUrl before ImageLoader
        // displays it in the header view.
        String smallPhotoURL = UiUtils.toThumbnailUrl(photoUrl);
        ImageLoader.displaySimple(ladyPhoto, smallPhotoURL, R.drawable.icon_lady_big);
    }

    /**
     * Comma-separated photo URL string from the lady data. AlbumItemClickListener opens the album
     * only when it is non-empty and passes it on whole. It also serves as the thumbnail list when
     * thumbUrlList is missing.
     */
    String photoUrlList;
    /**
     * Display name set from the profile result; used for chat, toasts and the offline dialog.
     */
    String ladyName;

    /**
     * Opens the chat when the lady is online, otherwise offers to write a mail.
     */
    public void startChat() {
        if (online) {
            if (activity.fromChat) {
                activity.returnToChat();
            } else {
                startActivity(ChatActivity.createIntent(activity, ladyId, ladyName));
            }
        } else {
            if (ladyName == null || ladyName.equals("")) {
                ladyName = activity.ladyName;
            }
            if (ladyName != null && !ladyName.equals("")) {
                String offlineMessage = activity.getResources().getString(R.string.msg_target_offline, ladyName);
                // The message text doubles as the dialog's fragment tag.
                MailConfirmDialog.newInstance(offlineMessage).show(getChildFragmentManager(), offlineMessage);
            }
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onDataResult(int requestCode, Bundle data) {
        super.onDataResult(requestCode, data);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (requestCode) {
            // Profile result: its data map is applied only when its womanid equals ladyId, so a
            // result for a different lady changes nothing on screen.
            case 2015: {
                ResponseEntity result = (ResponseEntity) data.getSerializable("result");
                int searchType = data.getInt("searchType");
                if (result.isSuccess()) {
                    Map lady = (Map) result.getData();

                    if (lady != null && lady.get("womanid").equals(ladyId)) {
                        ladyData = lady;
                        if (lady != null) {
                            String photoURL = (String) lady.get("photoURL");
                            photoUrlList = (String) lady.get("photoUrlList");
                            // When an imgUrlList was passed, onCreateView has already loaded the
                            // header photo from it, so the map's photoURL is used only when there
                            // is no list.
                            if (imgUrlList == null) {
                                loadLadyPhoto(photoURL);
                            }
                            this.ladyName = new StringBuilder().append(UserNameUtil.getDisplayName(lady)).toString();
                            nameText.setText(this.ladyName);
                            activity.getCustomActionBar().setTitle(this.ladyName);
                            // lady_id and msg_ladyDetail_desc are formatted with values from the
                            // map and rendered as HTML.
                            idText.setText(Html.fromHtml(activity.getResources().getString(R.string.lady_id, lady.get("womanid"))));
                            String desc = activity.getResources().getString(R.string.msg_ladyDetail_desc, lady.get("age"), lady.get("province"), lady.get("country"), lady.get("age1"), lady.get("age2"));
                            descText.setText(Html.fromHtml(desc));
                            String jj_en = (String) lady.get("jj_en");
                            aboutText.setText(jj_en);
                            baseInfo.setData(lady); // 基本信息

                            // 判断是否在线
                            online = ((Integer) lady.get("isonline")).intValue() == 1;
                            activity.setOnlineStatus(online);
                            // isonline and isfavorite are cast to Integer, and isonline equal to 1
                            // counts as online. A favoriteStatus of 1 shows the favorite badge;
                            // anything else clears it.
                            int isFavorite = ((Integer) lady.get("isfavorite")).intValue();
                            favoriteStatus = isFavorite;
                            if (favoriteStatus == 1) {
                                showFavoriteIcon();
                            } else {
                                setFavStatusImage(null);
                            }
                            updateFavoriteIcon(favoriteStatus);
                            // A missing show_lovecall key counts as 0.
                            int flag = 0;
                            if (lady.containsKey("show_lovecall")) {
                                flag = ((Integer) lady.get("show_lovecall")).intValue();
                            }
                            activity.setLoveCallVisibility(flag);
                            // Example: with thumbUrlList absent and photoUrlList "a.jpg,b.jpg",
                            // the split gives two gallery entries, a.jpg and b.jpg.
                            thumbUrls = (String) lady.get("thumbUrlList");
                            if (thumbUrls == null || "".equals(thumbUrls)) {
                                thumbUrls = photoUrlList;
                            }
                            final String[] urls = thumbUrls.split(",");
                            // An adapter built by an earlier result is kept, so later results
                            // leave the photo gallery's URLs as they were first set.
                            if (photoAdapter ==  null) {
                                photoAdapter = new GalleryAdapter(activity, urls);
                            }
                            // 添加相册
                            photoGallery.setAdapter(photoAdapter);
                            //相册点击事件
                            photoGallery.setOnItemClickListener(new AlbumItemClickListener(this));
                            List videoUrlList = (List) lady
                                    .get("videoUrlList");
                            // With no videos the label and gallery are hidden, but the gallery
                            // still receives whatever videoAdapter already holds, which may be
                            // null.
                            if (videoUrlList != null && videoUrlList.size() > 0) {
                                videoAdapter = new VideoGalleryAdapter(
                                        activity, videoUrlList);
                                videosLabel.setVisibility(View.VISIBLE);
                                videoGallery.setVisibility(View.VISIBLE);
                            } else {
                                videosLabel.setVisibility(View.GONE);
                                videoGallery.setVisibility(View.GONE);
                            }
                            videoGallery.setAdapter(videoAdapter);
                            // Each result installs a new video listener that holds this result's
                            // map.
                            videoGallery.setOnItemClickListener(new VideoItemClickListener(this, lady));
                        }
                    }

                    // A searchType of 1 triggers a follow-up LadyCacheSearchTask with type 3; this
                    // happens even when the map belonged to another lady.
                    if (searchType == 1) {
                        app.startTask(new LadyCacheSearchTask(ladyId, 3));
                    }
                } else {
                    // A failed result only shows its error message as a toast.
                    UiUtils.showToast(activity, result.getErrmsg());
                }
                break;
            }
            case 2013:
                // Online-status update: ignored when the status is missing or belongs to another
                // user; otherwise it sets online and updates the activity's indicator.
                OnlineStatus status = (OnlineStatus) data
                        .getSerializable("status");
                if (status == null) {
                    return;
                }
                String ladyid = status.userId;
                if (ladyid == null || !ladyid.equals(ladyId)) {
                    return;
                } else {
                    if (status.isOnline()) {
                        online = true;
                    } else {
                        online = false;
                    }
                    activity.setOnlineStatus(online);
                }
                break;
            // Add-favorite result. Result 1 marks her as a favorite, updates the badge and button,
            // and starts a type-3 refresh with the spinner on. Result 2 only tells the user she is
            // already a favorite, and any other result changes nothing.
            case 2014:
                ResponseEntity re = (ResponseEntity) data.getSerializable("result");
                String womanId = data.getString("womanid");
                if (womanId == null || womanId.equals("") || womanId != ladyId) {
                    return;
                }
                if (re.getResult() == 1) {
                    favoriteStatus = 1;
                    UiUtils.showToast(this.activity, activity.getResources().getString(R.string.msg_add_my_favorites_success, ladyName));
                    showFavoriteIcon();
                    updateFavoriteIcon(favoriteStatus);
                    getActionBar().setProgressVisible(true);
                    app.startTask(new LadyCacheSearchTask(ladyId, 3));

                } else if (re.getResult() == 2) {
                    UiUtils.showToast(activity, activity.getResources().getString(R.string.msg_add_my_favorites_has_exists, ladyName));
                }
                break;
            // Remove-favorite result: on success the badge and button return to the non-favorite
            // state and a type-3 refresh starts.
            case 2019:
                ResponseEntity r = (ResponseEntity) data.getSerializable("result");
                String womanId1 = data.getString("womanid");
                if (womanId1 == null || womanId1.equals("") || womanId1 != ladyId) {
                    return;
                }
                if (r.isSuccess()) {
                    setFavStatusImage(null);
                    favoriteStatus = 0;
                    UiUtils.showToast(activity, activity.getResources().getString(R.string.msg_remove_my_favorites_success, ladyName));
                    updateFavoriteIcon(favoriteStatus);
                    getActionBar().setProgressVisible(true);
                    app.startTask(new LadyCacheSearchTask(ladyId, 3));
                }
                break;
            // Call request result: DirectCallDialog opens only when both lovecallid and
            // lc_centernumber are present and non-empty. On failure the errno MBCE61005 opens
            // CreditsTipDialog, and any other error shows its message.
            case 2018: {
                ResponseEntity responseEntity = (ResponseEntity) data.getSerializable("result");
                if (responseEntity.isSuccess()) {
                    @SuppressWarnings("rawtypes")
                    Map receive = (Map) responseEntity.getData();
                    String lovecallId = "";
                    if (receive.containsKey("lovecallid")) {
                        lovecallId = (String) receive.get("lovecallid");
                    }
                    String centerNumber = "";
                    if (receive.containsKey("lc_centernumber")) {
                        centerNumber = (String) receive.get("lc_centernumber");
                    }
                    if (!lovecallId.equals("") && !centerNumber.equals("")) {
                        DirectCallDialog directCallDialog = DirectCallDialog.newInstance(getResources().getString(R.string.direct_call_user_terms), centerNumber, lovecallId);
                        directCallDialog.show(activity.getSupportFragmentManager(), "direct_call");
                    }
                } else {
                    if (responseEntity.getErrno().equals("MBCE61005")) {
                        CreditsTipDialog creditsTipDialog = CreditsTipDialog.newInstance(getResources().getString(R.string.msg_not_enough_money));
                        creditsTipDialog.show(activity.getSupportFragmentManager(), "no_money");
                    } else {
                        UiUtils.showToast(activity, responseEntity.getErrmsg());
                    }
                }
                break;
            }
            default:
                super.onDataResult(requestCode, data);
                break;
        }
        // activity is null until onActivityCreated has run.
        if (activity != null) {
            activity.getCustomActionBar().setProgressVisible(false);
        }
    }

    private void showFavoriteIcon() {
        Resources resources = activity.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.icon_fav);
        setFavStatusImage(drawable);
    }

    private String thumbUrls;

    @Override
    public void onActionItemClick(ActionBar bar, View v, int thisactionId) {
        super.onActionItemClick(bar, v, thisactionId);
        if (thisactionId == R.id.frame_actionbar_right_container) {
            activity.getCustomActionBar().setProgressVisible(true);
            app.startTask(new LadyCacheSearchTask(ladyId, 2));
        }
    }

    @Override
    public void onFlingDelta(float velocityX) {
        Logger.debug("onFlingPage:velocityX...........", velocityX + "");
        if (velocityX > 80) {
            // 如果不是第一条数据，向前翻
            if (position > 0 && position < idList.size()) {
                position--;
                activity.showLadyAt(position, ladyName);
            }
        } else if (velocityX < -80) {
            // 当推荐条数为1条，不让向后翻
            if (idList.size() > 1 && position < idList.size() - 1) {
                position++;
                activity.showLadyAt(position, ladyName);
            }
        }
    }

    @SuppressWarnings("rawtypes")
    public void setAccountInfo(Map accountInfo) {
        // A null map leaves everything unchanged. money is read through String.valueOf, so a
        // missing key yields "null", which fails to parse. Any exception in the block resets money
        // to 0 and leaves regStep unchanged, and canSendEmf is then derived from money.
        if (accountInfo != null) {
            try {
                money = Float.parseFloat(String.valueOf(accountInfo
                        .get("money")));
                // 获取注册步数
                regStep = (Integer) accountInfo.get("regstep");
                Logger.error(tag, "     regstep " + regStep,
                        regStep);

            } catch (Exception e) {
                e.printStackTrace();
                money = new Float(0);
            }
            if (money >= 1) {
                canSendEmf = true;
            } else {
                canSendEmf = false;
            }
        }
    }

    public void onSendMailClicked() {
        openMailEdit();
    }

    /**
     * Shows the progress dialog created in onActivityCreated. It then starts LadyInfoTask when
     * favoriteStatus is 0, or LadyActionTask tagged with this class's name when it is 1.
     */
    public void toggleFavorite() {
        progressDialog.show();
        if (favoriteStatus == 0) {
            final String womanid = ladyId;
            app.startTask(new LadyInfoTask(womanid));
        } else if (favoriteStatus == 1) {
            final String womanid = ladyId;
            app.startTask(new LadyActionTask(LadyDetailFragment.class.getName(), womanid));
        }
    }

    public void requestLadyInfo() {
        // Shows the progress dialog and starts a WomanInfoTask for the current lady.
        progressDialog.show();
        final String womanid = ladyId;
        app.startTask(new WomanInfoTask(womanid));

    }

    /**
     * 打开写信界面
     *
     */
    @SuppressWarnings("unchecked")
    public void openMailEdit() {
        // Does nothing until a profile result has set ladyData. Otherwise the editor gets the lady
        // map, canSendEmf and isCheckIntegral, with request code 2017.
        Intent toEdit = new Intent(activity, MailEditActivity.class);
        if (ladyData != null) {
            toEdit.putExtra("lady", (Serializable) ladyData);
            toEdit.putExtra("isCanSendEmf", canSendEmf);
            toEdit.putExtra("isCheckIntegral", true);
            startActivityForResult(toEdit, 2017);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a LadyDetailActivity; this is where activity gets its value.
        activity = (LadyDetailActivity) getActivity();

        activity.getCustomActionBar().setContent(R.id.frame_actionbar_right_container, R.drawable.refresh,
                2);
        activity.getCustomActionBar().setActionListener(LadyDetailFragment.this);
        progressDialog = UiUtils.createProgressDialog((Context) activity);
        final String ladyId = this.ladyId;
        // The search starts only with a non-empty id and bound views.
        if (ladyId == null || ladyId.equals("") || !this.viewReady) {
            return;
        }

        getActionBar().setProgressVisible(true);

        app.startTask(new LadyCacheSearchTask(ladyId, 2));
    }

    /**
     * 系统回调，设置emf
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so regStep and canSendEmf follow the activity's current
        // accountInfo.
        setAccountInfo(activity.accountInfo);
    }

    @Override
    public void onDestroyView() {
        // Both adapters are detached from their galleries before their images are recycled, and
        // are then nulled, so the next profile result builds a new photo adapter for a recreated
        // view.
        super.onDestroyView();
        // recycle bitmaps
        photoGallery.setAdapter((SpinnerAdapter) null);
        if (photoAdapter != null) {
            photoAdapter.recycleImages();
            photoAdapter = null;
        }
        videoGallery.setAdapter((SpinnerAdapter) null);
        if (videoAdapter != null) {
            videoAdapter.recycleBitmaps();
            videoAdapter = null;
        }

    }
}
