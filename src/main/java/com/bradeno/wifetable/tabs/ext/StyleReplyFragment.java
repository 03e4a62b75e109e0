/*
 * Shows a style's comments as one flat list in a RecyclerView and lets the user post, reply, like,
 * delete and pin them. load_reply fetches root comments with their reply trees and flattens each
 * tree depth-first. It sorts each root's replies by id and places them right after the root, and
 * every row's parent_index points at the row of its root. The inner adapter binds root rows, reply
 * rows and an empty placeholder. Its tap handlers write shared state: current_click_item_position,
 * is_write_nested and is_write_nested_nested, which the write button, delete, pin and bottom-sheet
 * paths read later. Posting, deleting and pinning edit the adapter's list in place and re-index
 * parent_index and nested_comment_count, while unpinning clears the list and reloads it; after
 * these changes any open StyleDetailFragment receives the current list.
 */
package com.bradeno.wifetable.tabs.ext;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.PreCachingLayoutManager;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.ChildCommentsAddResult;
import com.bradeno.wifetable.models.ChildCommentsData;
import com.bradeno.wifetable.models.ChildCommentsResult;
import com.bradeno.wifetable.models.Result;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.CustomTypefaceSpan;
import com.bradeno.wifetable.util.SoftKeyboardDectectorView;
import com.facebook.FacebookSdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Create it through newInstance so that style_id and this_style_publiser_id arrive in the
 * arguments; without arguments both stay 0, and the publisher comparisons made while binding rows
 * then compare against 0.
 */
public class StyleReplyFragment extends Fragment {

    /**
     * Taken from getContext only on the first onCreateView, when view is still null, and used for
     * every later resource, dialog and request in this fragment.
     */
    private Context     mContext;
    /**
     * Filled only by initLoading; show_loading and hide_loading do nothing while it is null.
     */
    private Dialog loading;
    /**
     * Inflated once and returned again on later onCreateView calls, so init and load run only for
     * the first view this instance creates.
     */
    private View        view;

    private RecyclerView                        recycler_view;
    private LinearLayoutManager                 layoutManager;
    /**
     * Owns the list the RecyclerView draws; most methods here reach into its data field directly
     * and send the notify calls themselves.
     */
    private StyleReplayAdapter        mContentAdapter;
    /**
     * Flattened rows: each root is followed by all of its descendants. After load_reply calls
     * setData, the adapter's data field is this same list object, so changes through either name
     * are seen by both.
     */
    private List<ChildCommentsData>             arrange_comment_data;
    private int                                 style_id;
    /**
     * Compared with the signed-in user's publisher_id to decide the manager badge and which
     * bottom-sheet options a long press offers.
     */
    private int                                 this_style_publiser_id;

    private EditText        edit_content;
    private LinearLayout    btn_write_ok;
    private TextView        tv_write_ok;
    private TextView        title;

    private LinearLayout    ll_edit_content;
    private LinearLayout    ll_edit_content_default;
    private ImageView       edit_profile_default;
    private WebImageView    edit_profile;

    private boolean         first_loading_is_login;
    /**
     * When either this flag or is_write_nested_nested is true, the write button sends a reply to
     * the row at current_click_item_position instead of a new root comment.
     */
    private boolean         is_write_nested = false;

    /**
     * Set by the reply action on a reply row; is_write_nested is set by the same action on a root
     * row. Cancel, a successful post and a successful delete clear both flags.
     */
    private boolean             is_write_nested_nested = false;


    /**
     * Adapter position captured by the last reply, delete or long-press handler; later server
     * callbacks and pin actions read the row at this index.
     */
    private int             current_click_item_position = 0 ;
    /**
     * Kept current by the keyboard detector callbacks; while it is false, taps call
     * Api.showKeyboard, and while it is true, long presses hide the keyboard first.
     */
    private boolean         is_keyboard_up = false;
    private LinearLayout    layout_keyboard;


    /**
     * Number of pinned roots. load_reply counts them from the server, do_list_pin uses the count
     * to place a newly pinned group and then raises it, and unpinning resets it to 0 before the
     * reload.
     */
    private int                     total_pin_count = 0;

    /**
     * Public and only ever set to true here, after a like, post, delete, pin or unpin succeeds, so
     * whatever reads it from outside can tell whether the comments changed.
     */
    public boolean                  is_changed = false;

    /**
     * Set by a successful unpin so the detail screen is refreshed once the reload completes.
     */
    private boolean                 reload_detail_after_load = false;

    /**
     * Added to the activity's content by initKeyboardLayout rather than to this fragment's view,
     * which is why onDestroy must detach it from its parent.
     */
    private SoftKeyboardDectectorView softKeyboardDecector;



    /**
     * These reply-banner views are shown by the reply runnables and hidden after a cancel, a
     * successful post or a successful delete.
     */
    LinearLayout        border_line;
    LinearLayout        ll_reply_info;
    ImageView               iv_enter;
    TextView                tv_reply_for;
    TextView                tv_reply_for_content;
    private LinearLayout    cancel_reply_info;

    /**
     * 12 dp converted to pixels once in init.
     */
    private int     DP12;


    /**
     * Packs both ids under the keys that onCreate reads back.
     */
    public static StyleReplyFragment newInstance(int style_id, int this_style_publiser_id) {
        StyleReplyFragment fragment = new StyleReplyFragment();
        Bundle args = new Bundle();
        args.putInt("style_id", style_id);
        args.putInt("this_style_publiser_id", this_style_publiser_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids keep their default of 0.
        if (getArguments() != null) {
            style_id = getArguments().getInt("style_id");
            this_style_publiser_id = getArguments().getInt("this_style_publiser_id");
        }
        Log.d("devReply_style_id",String.valueOf(style_id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a return from the back stack the existing view is handed back as is, without a new
        // init or reload.
        if (view == null) {
            mContext = getContext();
            view = inflater.inflate(R.layout.style_reply_fragment, container, false);

            // Resize mode makes the window shrink when the soft keyboard opens, so the input bar
            // at the bottom stays visible.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );

            load();

            Log.d("devP_id",String.valueOf(UserInfo.get(mContext).publisher_id));
        }
        // The back-stack depth becomes the view's Z translation, so a fragment added later draws
        // above earlier ones; with 3 entries the view gets Z = 3.
        int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        ViewCompat.setTranslationZ(view, count);

        return view;
    }

    /**
     * Returns the adapter's list object itself, not a copy; reload_style_detail_comment_section
     * passes it to StyleDetailFragment.
     */
    public List<ChildCommentsData>  getListData(){
        return mContentAdapter.data;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The detector was added to the activity, so without this removal it would remain in the
        // activity's content after this fragment is gone.
        if (softKeyboardDecector != null && softKeyboardDecector.getParent() instanceof ViewGroup) {
            ((ViewGroup) softKeyboardDecector.getParent()).removeView(softKeyboardDecector);
        }
    }

    public void load() {
        // init always returns true, so the fetch is always scheduled; it runs 240 ms later on the
        // current thread's looper, and the input layout appears only once that fetch finishes.
        if ( init(view)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    load_reply();

                }
            },   240);
        }
    }

    /**
     * Builds the adapter and arrange_comment_data, wires every listener and attaches the keyboard
     * detector; load_reply depends on all of these, so init must run first.
     */
    private boolean init(View view) {
        // The keyboard is hidden before going back so that it does not stay open over the previous
        // screen.
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            Api.hideKeyboard(mContext, view);
            getActivity().onBackPressed();
        });


        // Created only here; later reloads reuse this list object, which do_call_server_unpin
        // empties through the adapter before it reloads.
        arrange_comment_data = new ArrayList<>();

        title = view.findViewById(R.id.title);

        edit_profile = view.findViewById(R.id.edit_profile);
        edit_profile_default = view.findViewById(R.id.edit_profile_default);
        edit_content = view.findViewById(R.id.edit_content);
        btn_write_ok = view.findViewById(R.id.btn_write_ok);
        // The write button starts disabled and only the text watcher below enables it.
        btn_write_ok.setEnabled(false);
        tv_write_ok = view.findViewById(R.id.tv_write_ok);
        ll_edit_content = view.findViewById(R.id.ll_edit_content);
        ll_edit_content_default = view.findViewById(R.id.ll_edit_content_default);


        DP12 = ((int) pxFromDp(mContext, 12));

        // The RecyclerView gets a layout manager twice below; the last setLayoutManager call wins,
        // so rows are laid out by the vertical PreCachingLayoutManager.
        layoutManager = new LinearLayoutManager(mContext, OrientationHelper. VERTICAL, false);

        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper. VERTICAL, false));
        PreCachingLayoutManager preCachingLayoutManager = new PreCachingLayoutManager(mContext);
        preCachingLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(preCachingLayoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The adapter starts with no data list, so getItemCount reports 0 until load_reply hands
        // it one.
        mContentAdapter = new StyleReplayAdapter(mContext);
        recycler_view.setAdapter(mContentAdapter);


        final UserInfo info = UserInfo.get(mContext);

        // Signed-in users see the real input row; others see a placeholder row whose tap opens the
        // login alert.
        if (info.isValid()) {
            first_loading_is_login = true;
            ll_edit_content.setVisibility(View.VISIBLE);
            ll_edit_content_default.setVisibility(View.GONE);
        } else {
            first_loading_is_login = false;
            ll_edit_content.setVisibility(View.GONE);
            ll_edit_content_default.setVisibility(View.VISIBLE);

            ll_edit_content_default.setOnClickListener(v -> {


                // Confirming calls onClickLogin only when the context is a RedirectActivity; in
                // any other host the alert just closes.
                PMDialog.showAlert_P(mContext, StringResManager.instance(mContext).getString(R.string.confirm_alert_need_login), "취소", "확인", new Runnable() {
                    @Override
                    public void run() {
                        if (mContext instanceof RedirectActivity) {
                            RedirectActivity act = (RedirectActivity) mContext;
                            act.onClickLogin(null);
                        }
                    }
                });

            });
        }


        // Shows the default avatar when the profile image is null or empty, and otherwise loads it
        // as a circle.
        if (Api.nullOrEmpty(info.profile_image)) {
            edit_profile.setVisibility(View.GONE);
            edit_profile_default.setVisibility(View.VISIBLE);
        } else {
            edit_profile.setVisibility(View.VISIBLE);
            edit_profile.loadCircularImage_style(info.profile_image);
            edit_profile_default.setVisibility(View.GONE);
        }

        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The text is trimmed first, so input made only of spaces or line breaks keeps the
                // button disabled and gray; for example "  " trims to length 0.
                if ( s.toString().trim().length() > 0 ) {

                    tv_write_ok.setTextColor(ContextCompat.getColor(mContext, R.color.recipe_more_border));
                    btn_write_ok.setEnabled(true);
                }else {

                    tv_write_ok.setTextColor(ContextCompat.getColor(mContext, R.color.gray400));
                    btn_write_ok.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both reply flags lead to add_nested_commnet, which replies to the row at
        // current_click_item_position; with neither flag set, add_comment posts a new root.
        btn_write_ok.setOnClickListener(v-> {


            Log.d("devOK","OOOKK");

            // 답글 작성 중이면 nested 댓글로, 아니면 일반 댓글로 등록
            if ( !is_write_nested && !is_write_nested_nested ) {

                add_comment();
            }else {

                add_nested_commnet();
            }

        });


        // A tap on the input row opens the keyboard only when the detector reports it hidden, so
        // repeated taps do not request it again.
        ll_edit_content.setOnClickListener(v-> {
            Log.d("devClick","click");
            if ( !is_keyboard_up ) {
                Api.showKeyboard(mContext);
                edit_content.requestFocus();
            }
        });


        layout_keyboard = view.findViewById(R.id.layout_keyboard);
        border_line = view.findViewById(R.id.border_line);
        ll_reply_info = view.findViewById(R.id.ll_reply_info);
        iv_enter = view.findViewById(R.id.iv_enter);
        tv_reply_for = view.findViewById(R.id.tv_reply_for);
        tv_reply_for_content = view.findViewById(R.id.tv_reply_for_content);
        cancel_reply_info = view.findViewById(R.id.cancel_reply_info);
        // Text and both reply flags are cleared at once, while the reply banner is hidden 120 ms
        // later by ResetReplyInputTask.
        cancel_reply_info.setOnClickListener(v-> {

            Api.hideKeyboard(mContext, edit_content);
            edit_content.setText("");
            is_write_nested = false;
            is_write_nested_nested = false;
            new Handler().postDelayed(new ResetReplyInputTask(this), 120);

        });


        // Needs mContext to be set, which onCreateView does before calling load.
        initKeyboardLayout();

        return  true;
    }



    /**
     * load_reply passes the server's total_elements, while the post and delete paths pass the
     * adapter's row count, which includes reply rows.
     */
    private void setTitle(int count) {
        if (title != null) {
            String s = "댓글 " + count;
            title.setText(s);
        }
    }


    /**
     * 댓글 nested structure 를 돌면서 재귀적으로 리스트에 담는 로직.
     * 예) ROOT_1 -> nested -> child_1 -> nested -> child_2 > nested > child_3
     */
    private void checkChild_arrange(List<ChildCommentsData>   list, ChildCommentsData data) {

        // Walks the tree depth-first and adds each child before that child's own children. For a
        // root with children A (with children A1 and A2) and B, the order is A, A1, A2, B. Every
        // descendant gets view type 1 and its direct parent's author name, and the recursion goes
        // as deep as the tree.
        if ( data.child_comments.size() > 0) {

            for ( int i = 0; i < data.child_comments.size(); i++) {
                // data.parent_index is passed down, so every descendant starts with the root's
                // index; load_reply overwrites it afterwards in any case.
                setData_child(list,data.child_comments.get(i), 1, false, false, data.sns_user.name, data.parent_index) ;
                checkChild_arrange(list,data.child_comments.get(i));
            }
        }
    }

    /**
     * Adds a root row whose parent_index is its own index in arrange_comment_data, taken before
     * the add; when the list holds 7 rows, the new root gets 7 and lands at index 7.
     */
    private void setData(ChildCommentsData data, int viewType, boolean expanded, boolean is_nested_child,String parent) {


        data.setViewType(viewType);

        data.header = expanded;
        data.footer = is_nested_child;
        data.parent = parent;
        data.parent_index = arrange_comment_data.size();
        arrange_comment_data.add(data);
    }

    /**
     * Same field setup as setData, but the row goes into the caller's temporary list, and
     * parent_index is taken as given instead of from the list size.
     */
    private void setData_child(List<ChildCommentsData>   list, ChildCommentsData data, int viewType, boolean expanded, boolean is_nested_child,String parent,int parent_index) {


        data.setViewType(viewType);

        data.header = expanded;
        data.footer = is_nested_child;
        data.parent = parent;
        data.parent_index = parent_index;
        list.add(data);
    }

    String json = "{\n" +
            "   \"success\":true,\n" +
            "   \"data\":[\n" +
            "      {\n" +
            "         \"id\":16202,\n" +
            "         \"content\":\"댓글 내용,내가 작성한 댓글. 댓글 내용,내가 작성한 댓글. 댓글 내용,내가 작성한 댓글. 댓글 내용,내가 작성한 댓글. 댓글 내용,내가 작성한 댓글\",\n" +
            "         \"status\":\"show\",\n" +
            "         \"created_at\":\"2021-09-08T08:36:36.000Z\",\n" +
            "         \"is_pinned\":true,\n" +
            "         \"likes_count\":0,\n" +
            "         \"sns_user\":{\n" +
            "            \"id\":2392436,\n" +
            "            \"name\":\"테스트 관리자\",\n" +
            "            \"profile_image\":\"{\\\"img\\\":\\\"https://cdn-a.example/image/staging/upload/104869236/profiles/c6e41f8a-9559-4b9a-9374-7eb31e5957ba.jpg\\\",\\\"thumb_img\\\":\\\"https://cdn-a.example/image/staging/upload/104869236/profiles/c6e41f8a-9559-4b9a-9374-7eb31e5957ba.jpg?size=360x\\\"}\",\n" +
            "            \"publisher_id\":26\n" +
            "         },\n" +
            "         \"is_liked\":null,\n" +
            "         \"child_comments\":[\n" +
            "            \n" +
            "         ]\n" +
            "      },\n" +
            "      {\n" +
            "         \"id\":16193,\n" +
            "         \"content\":\"스타일 댓글 ROOT\",\n" +
            "         \"status\":\"show\",\n" +
            "         \"created_at\":\"2021-09-08T08:11:02.000Z\",\n" +
            "         \"is_pinned\":false,\n" +
            "         \"likes_count\":1,\n" +
            "         \"sns_user\":{\n" +
            "            \"id\":1761159,\n" +
            "            \"name\":\"tester19\",\n" +
            "            \"profile_image\":null,\n" +
            "            \"publisher_id\":null\n" +
            "         },\n" +
            "         \"is_liked\":null,\n" +
            "         \"child_comments\":[\n" +
            "            {\n" +
            "               \"id\":16194,\n" +
            "               \"content\":\"답글 AAAA\",\n" +
            "               \"status\":\"show\",\n" +
            "               \"created_at\":\"2021-09-08T08:12:28.000Z\",\n" +
            "               \"is_pinned\":false,\n" +
            "               \"likes_count\":0,\n" +
            "               \"sns_user\":{\n" +
            "                  \"id\":2392436,\n" +
            "                  \"name\":\"테스트 관리자\",\n" +
            "                  \"profile_image\":\"{\\\"img\\\":\\\"https://cdn-a.example/image/staging/upload/104869236/profiles/c6e41f8a-9559-4b9a-9374-7eb31e5957ba.jpg\\\",\\\"thumb_img\\\":\\\"https://cdn-a.example/image/staging/upload/104869236/profiles/c6e41f8a-9559-4b9a-9374-7eb31e5957ba.jpg?size=360x\\\"}\",\n" +
            "                  \"publisher_id\":26\n" +
            "               },\n" +
            "               \"is_liked\":null,\n" +
            "               \"child_comments\":[\n" +
            "                  {\n" +
            "                     \"id\":16195,\n" +
            "                     \"content\":\"답글 AAAA의 답글 aaaa\",\n" +
            "                     \"status\":\"show\",\n" +
            "                     \"created_at\":\"2021-09-08T08:13:35.000Z\",\n" +
            "                     \"is_pinned\":false,\n" +
            "                     \"likes_count\":0,\n" +
            "                     \"sns_user\":{\n" +
            "                        \"id\":612298,\n" +
            "                        \"name\":\"tester8\",\n" +
            "                        \"profile_image\":\"{\\\"img\\\":\\\"https://cdn-b.example/image/staging/upload/103089098/profiles/1b878a45-3775-48c3-9617-ff8d0df22d84.jpg\\\",\\\"thumb_img\\\":\\\"https://cdn-b.example/image/staging/upload/103089098/profiles/1b878a45-3775-48c3-9617-ff8d0df22d84.jpg?size=360x\\\"}\",\n" +
            "                        \"publisher_id\":22\n" +
            "                     },\n" +
            "                     \"is_liked\":null,\n" +
            "                     \"child_comments\":[\n" +
            "                        \n" +
            "                     ]\n" +
            "                  },\n" +
            "                  {\n" +
            "                     \"id\":16198,\n" +
            "                     \"content\":\"답글 AAAA의 답글 bbbb\",\n" +
            "                     \"status\":\"removed_by_publisher\",\n" +
            "                     \"created_at\":\"2021-09-08T08:15:11.000Z\",\n" +
            "                     \"is_pinned\":false,\n" +
            "                     \"likes_count\":0,\n" +
            "                     \"sns_user\":{\n" +
            "                        \"id\":1761159,\n" +
            "                        \"name\":\"tester19\",\n" +
            "                        \"profile_image\":null,\n" +
            "                        \"publisher_id\":28\n" +
            "                     },\n" +
            "                     \"is_liked\":null,\n" +
            "                     \"child_comments\":[\n" +
            "                        {\n" +
            "                           \"id\":16200,\n" +
            "                           \"content\":\"답글 AAAA의 답글 bbbb의 답글 1111\",\n" +
            "                           \"status\":\"show\",\n" +
            "                           \"created_at\":\"2021-09-08T08:17:04.000Z\",\n" +
            "                           \"is_pinned\":false,\n" +
            "                           \"likes_count\":0,\n" +
            "                           \"sns_user\":{\n" +
            "                              \"id\":612298,\n" +
            "                              \"name\":\"tester8\",\n" +
            "                              \"profile_image\":\"{\\\"img\\\":\\\"https://cdn-b.example/image/staging/upload/103089098/profiles/1b878a45-3775-48c3-9617-ff8d0df22d84.jpg\\\",\\\"thumb_img\\\":\\\"https://cdn-b.example/image/staging/upload/103089098/profiles/1b878a45-3775-48c3-9617-ff8d0df22d84.jpg?size=360x\\\"}\",\n" +
            "                              \"publisher_id\":22\n" +
            "                           },\n" +
            "                           \"is_liked\":null,\n" +
            "                           \"child_comments\":[\n" +
            "                              \n" +
            "                           ]\n" +
            "                        }\n" +
            "                     ]\n" +
            "                  }\n" +
            "               ]\n" +
            "            },\n" +
            "            {\n" +
            "               \"id\":16196,\n" +
            "               \"content\":\"답글 BBBB\",\n" +
            "               \"status\":\"show\",\n" +
            "               \"created_at\":\"2021-09-08T08:14:08.000Z\",\n" +
            "               \"is_pinned\":false,\n" +
            "               \"likes_count\":0,\n" +
            "               \"sns_user\":{\n" +
            "                  \"id\":612298,\n" +
            "                  \"name\":\"tester8\",\n" +
            "                  \"profile_image\":\"{\\\"img\\\":\\\"https://cdn-b.example/image/staging/upload/103089098/profiles/1b878a45-3775-48c3-9617-ff8d0df22d84.jpg\\\",\\\"thumb_img\\\":\\\"https://cdn-b.example/image/staging/upload/103089098/profiles/1b878a45-3775-48c3-9617-ff8d0df22d84.jpg?size=360x\\\"}\",\n" +
            "                  \"publisher_id\":22\n" +
            "               },\n" +
            "               \"is_liked\":null,\n" +
            "               \"child_comments\":[\n" +
            "                  {\n" +
            "                     \"id\":16199,\n" +
            "                     \"content\":\"답글 BBBB의 답글 aaaa\",\n" +
            "                     \"status\":\"show\",\n" +
            "                     \"created_at\":\"2021-09-08T08:15:52.000Z\",\n" +
            "                     \"is_pinned\":false,\n" +
            "                     \"likes_count\":0,\n" +
            "                     \"sns_user\":{\n" +
            "                        \"id\":1761159,\n" +
            "                        \"name\":\"tester19\",\n" +
            "                        \"profile_image\":null,\n" +
            "                        \"publisher_id\":28\n" +
            "                     },\n" +
            "                     \"is_liked\":null,\n" +
            "                     \"child_comments\":[\n" +
            "                        \n" +
            "                     ]\n" +
            "                  }\n" +
            "               ]\n" +
            "            },\n" +
            "            {\n" +
            "               \"id\":16197,\n" +
            "               \"content\":\"답글 CCCC\",\n" +
            "               \"status\":\"show\",\n" +
            "               \"created_at\":\"2021-09-08T08:14:26.000Z\",\n" +
            "               \"is_pinned\":false,\n" +
            "               \"likes_count\":0,\n" +
            "               \"sns_user\":{\n" +
            "                  \"id\":1761159,\n" +
            "                  \"name\":\"tester19\",\n" +
            "                  \"profile_image\":null,\n" +
            "                  \"publisher_id\":28\n" +
            "               },\n" +
            "               \"is_liked\":null,\n" +
            "               \"child_comments\":[\n" +
            "                  \n" +
            "               ]\n" +
            "            },\n" +
            "            {\n" +
            "               \"id\":16197,\n" +
            "               \"content\":\"답글 11111\",\n" +
            "               \"status\":\"show\",\n" +
            "               \"created_at\":\"2021-09-08T08:14:26.000Z\",\n" +
            "               \"is_pinned\":false,\n" +
            "               \"likes_count\":0,\n" +
            "               \"sns_user\":{\n" +
            "                  \"id\":1761159,\n" +
            "                  \"name\":\"tester19\",\n" +
            "                  \"profile_image\":null,\n" +
            "                  \"publisher_id\":28\n" +
            "               },\n" +
            "               \"is_liked\":null,\n" +
            "               \"child_comments\":[\n" +
            "                  \n" +
            "               ]\n" +
            "            },\n" +
            "            {\n" +
            "               \"id\":16197,\n" +
            "               \"content\":\"답글 22222\",\n" +
            "               \"status\":\"show\",\n" +
            "               \"created_at\":\"2021-09-08T08:14:26.000Z\",\n" +
            "               \"is_pinned\":false,\n" +
            "               \"likes_count\":0,\n" +
            "               \"sns_user\":{\n" +
            "                  \"id\":1761159,\n" +
            "                  \"name\":\"tester19\",\n" +
            "                  \"profile_image\":null,\n" +
            "                  \"publisher_id\":28\n" +
            "               },\n" +
            "               \"is_liked\":null,\n" +
            "               \"child_comments\":[\n" +
            "                  \n" +
            "               ]\n" +
            "            },\n" +
            "            {\n" +
            "               \"id\":16197,\n" +
            "               \"content\":\"답글 33333\",\n" +
            "               \"status\":\"show\",\n" +
            "               \"created_at\":\"2021-09-08T08:14:26.000Z\",\n" +
            "               \"is_pinned\":false,\n" +
            "               \"likes_count\":0,\n" +
            "               \"sns_user\":{\n" +
            "                  \"id\":1761159,\n" +
            "                  \"name\":\"tester19\",\n" +
            "                  \"profile_image\":null,\n" +
            "                  \"publisher_id\":28\n" +
            "               },\n" +
            "               \"is_liked\":null,\n" +
            "               \"child_comments\":[\n" +
            "                  \n" +
            "               ]\n" +
            "            },\n" +
            "            {\n" +
            "               \"id\":16197,\n" +
            "               \"content\":\"답글 44444\",\n" +
            "               \"status\":\"show\",\n" +
            "               \"created_at\":\"2021-09-08T08:14:26.000Z\",\n" +
            "               \"is_pinned\":false,\n" +
            "               \"likes_count\":0,\n" +
            "               \"sns_user\":{\n" +
            "                  \"id\":1761159,\n" +
            "                  \"name\":\"tester19\",\n" +
            "                  \"profile_image\":null,\n" +
            "                  \"publisher_id\":28\n" +
            "               },\n" +
            "               \"is_liked\":null,\n" +
            "               \"child_comments\":[\n" +
            "                  \n" +
            "               ]\n" +
            "            },\n" +
            "            {\n" +
            "               \"id\":16197,\n" +
            "               \"content\":\"답글 55555\",\n" +
            "               \"status\":\"show\",\n" +
            "               \"created_at\":\"2021-09-08T08:14:26.000Z\",\n" +
            "               \"is_pinned\":false,\n" +
            "               \"likes_count\":0,\n" +
            "               \"sns_user\":{\n" +
            "                  \"id\":1761159,\n" +
            "                  \"name\":\"tester55\",\n" +
            "                  \"profile_image\":null,\n" +
            "                  \"publisher_id\":28\n" +
            "               },\n" +
            "               \"is_liked\":null,\n" +
            "               \"child_comments\":[\n" +
            "                  \n" +
            "               ]\n" +
            "            }\n" +
            "         ]\n" +
            "      },\n" +
            "      {\n" +
            "         \"id\":16201,\n" +
            "         \"content\":\"댓글 ROOT 222\",\n" +
            "         \"status\":\"show\",\n" +
            "         \"created_at\":\"2021-09-08T08:25:20.000Z\",\n" +
            "         \"is_pinned\":false,\n" +
            "         \"likes_count\":0,\n" +
            "         \"sns_user\":{\n" +
            "            \"id\":612298,\n" +
            "            \"name\":\"tester8\",\n" +
            "            \"profile_image\":\"{\\\"img\\\":\\\"https://cdn-b.example/image/staging/upload/103089098/profiles/1b878a45-3775-48c3-9617-ff8d0df22d84.jpg\\\",\\\"thumb_img\\\":\\\"https://cdn-b.example/image/staging/upload/103089098/profiles/1b878a45-3775-48c3-9617-ff8d0df22d84.jpg?size=360x\\\"}\",\n" +
            "            \"publisher_id\":22\n" +
            "         },\n" +
            "         \"is_liked\":null,\n" +
            "         \"child_comments\":[\n" +
            "            \n" +
            "         ]\n" +
            "      }\n" +
            "   ],\n" +
            "   \"total_elements\":10\n" +
            "}";

    /**
     * Requests the comments, then builds arrange_comment_data root by root: each root, then all
     * its descendants sorted by id. It sets the root's nested_comment_count to the number of those
     * descendants and hands the finished list to the adapter.
     */
    public void load_reply() {

        // The adapter gets an empty list at once; it receives arrange_comment_data only when a
        // successful response has been processed.
        mContentAdapter.data = new ArrayList<>();
        final UserInfo info = UserInfo.get(mContext);


        Call<ChildCommentsResult> call;

        // A signed-in user's request carries provider, user id and access token; otherwise only
        // the style id is sent.
        if (info.isValid()) {
            call = RestClient.getClient().load_style_comments(style_id, info.provider, info.userId, info.accessToken);
        } else {
            call = RestClient.getClient().load_style_comments(style_id);
        }
        // Sent through APIHelper.enqueueWithRetry with a count of 3; the outcome reaches one of
        // the two callbacks below.
        APIHelper.enqueueWithRetry(call, 3, new Callback<ChildCommentsResult>() {
            public void onResponse(Call<ChildCommentsResult> call, Response<ChildCommentsResult> response) {

                if (response.isSuccessful()) {


                    ChildCommentsResult result = response.body();
                    // With a null body or success false, nothing changes: no rows, no title, and
                    // the input layout keeps its current visibility.
                    if (result != null && result.success) {

                        APIHelper.SUCCESS(call);


                        // The view cache is sized at twice the server's total count; with
                        // total_elements 10, up to 20 off-screen views are kept.
                        recycler_view.setItemViewCacheSize(result.total_elements*2);

                        // The RecyclerView is made visible only when at least one root comment
                        // arrived.
                        if ( result.data.size() > 0 ) {

                            recycler_view.setVisibility(View.VISIBLE);
                        }

                        for ( int i = 0; i < result.data.size(); i++) {

                            // Only roots are checked here; the count adds to the field's current
                            // value, which do_call_server_unpin resets to 0 before it reloads.
                            if ( result.data.get(i).is_pinned ) {

                                total_pin_count++;
                            }



                            // View type 0 marks a root row; an empty parent name is what the
                            // delete paths later use to recognise a root.
                            setData(result.data.get(i) , 0, false, false, "");

                            // Collects this root's descendants in depth-first order, before they
                            // are sorted.
                            List<ChildCommentsData>  list = new ArrayList<>();

                            checkChild_arrange(list,result.data.get(i));


                            Log.d("devChilCount",String.valueOf(list.size()));
                            for ( int j = 0; j < list.size(); j++) {


                                // The first descendant gets no top border and every later one gets
                                // one; these flags follow the depth-first order from before the id
                                // sort below.
                                if (j == 0) {
                                    list.get(j).header = false;
                                } else {

                                    list.get(j).header = true;

                                }
                                // Every descendant points at the root that was just added, which
                                // is the last row in arrange_comment_data.
                                list.get(j).parent_index = arrange_comment_data.size() - 1;


                            }
                            // Counts all descendants, not only direct replies; a root with A, A1
                            // and B gets 3. Other methods find the end of a group as root index +
                            // this count.
                            arrange_comment_data.get(arrange_comment_data.size()-1).nested_comment_count = list.size();


                            int [] arr_child_comments_id = new int[list.size()];


                            for ( int m = 0; m < list.size(); m++) {

                                arr_child_comments_id[m] = list.get(m).id;
                            }

                            // Sorts the ids ascending in place, so arr_child_comments_id is sorted
                            // as well; for example [16, 12, 14] becomes [12, 14, 16].
                            int[] sorted_arr_child_comments_id = selectionSort ( arr_child_comments_id);

                            List<ChildCommentsData> arr_temp = new ArrayList<>();

                            // Rebuilds the group in id order by taking, for each sorted id, the
                            // first row with that id. When ids repeat, that first row is added
                            // once per repeat and later rows with the same id are left out.
                            for ( int n = 0; n < sorted_arr_child_comments_id.length; n++) {

                                Log.d("devIDDD",String.valueOf(sorted_arr_child_comments_id[n]));

                                for ( int m = 0; m < list.size(); m++) {

                                    if ( sorted_arr_child_comments_id[n] == list.get(m).id ) {

                                        arr_temp.add(list.get(m));
                                        break;
                                    }
                                }
                            }

                            // The group now sits right after its root: the root at index p and its
                            // replies at p+1 through p+count.
                            arrange_comment_data.addAll(arr_temp);

                        }

                        setTitle(result.total_elements);

                        int listSize = arrange_comment_data.size();
                        // An empty result gets one placeholder row of view type 2, which the
                        // adapter draws as the empty state.
                        if (listSize == 0) {

                            ChildCommentsData data = new ChildCommentsData();
                            data.setViewType(2);
                            arrange_comment_data.add(data);

                        }

                        // From here on the adapter's data field and arrange_comment_data are the
                        // same list object.
                        mContentAdapter.setData(arrange_comment_data);

                        if (reload_detail_after_load) {
                            // The flag is cleared before the refresh, so a later reload that was
                            // not caused by an unpin does not refresh the detail screen.
                            reload_detail_after_load = false;
                            reload_style_detail_comment_section();
                        }


                        // The fade runs only while a context is present.
                        if (mContext != null) {
                            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade);
                            recycler_view.startAnimation(animation);
                        }
                        /**
                         * 댓글 목록 Load 가 완료된 후에 입력 layout 이 보이도록
                         */
                        layout_keyboard.setVisibility(View.VISIBLE);


                    }
                }
            }

            @Override
            public void onFailure(Call<ChildCommentsResult> call, Throwable t) {
                APIHelper.FAIL(call);

                ChildCommentsData data = new ChildCommentsData();
                data.setViewType(2);
                arrange_comment_data.add(data);
                mContentAdapter.setData(arrange_comment_data);
                layout_keyboard.setVisibility(View.VISIBLE);
                BookMarkToast.common_toast(mContext, StringResManager.instance(mContext).getString(R.string.comment_load_error), 1);
            }
        });




    }

    /**
     * Posted 180 ms after the reply action on a reply row; it shows the reply banner with the
     * target's author name and text.
     */
    private class NestedNestedRunnable implements Runnable {


        ChildCommentsData commentData;

        NestedNestedRunnable(StyleReplayAdapter adapter, ChildCommentsData commentData) {
            this.commentData = commentData;
        }

        @Override
        public void run() {
            border_line.setVisibility(View.VISIBLE);
            ll_reply_info.setVisibility(View.VISIBLE);

            tv_reply_for.setText(commentData.sns_user.name);
            tv_reply_for_content.setText(commentData.content);
            iv_enter.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Posted 180 ms after the reply action on a root row; it fills the reply banner in the same
     * way as NestedNestedRunnable.
     */
    private class ReplyNestedRunnable implements Runnable {


        ChildCommentsData commentData;

        ReplyNestedRunnable(StyleReplayAdapter adapter, ChildCommentsData commentData) {
            this.commentData = commentData;
        }

        @Override
        public void run() {
            border_line.setVisibility(View.VISIBLE);
            ll_reply_info.setVisibility(View.VISIBLE);

            tv_reply_for.setText(commentData.sns_user.name);
            tv_reply_for_content.setText(commentData.content);
            iv_enter.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs when the delete dialog is confirmed and passes the comment id, the position captured at
     * bind time and the row itself to remove_comment.
     */
    private class ReplyDeleteConfirm implements Runnable {

        ChildCommentsData commentData;
        int position;

        ReplyDeleteConfirm(StyleReplayAdapter adapter, ChildCommentsData commentData, int position) {
            this.commentData = commentData;
            this.position = position;
        }

        @Override
        public void run() {
            remove_comment(commentData.id, position, commentData);
        }

    }

    /**
     * Delete confirmation for reply rows; it takes the same path into remove_comment as
     * ReplyDeleteConfirm.
     */
    private class NestedDeleteConfirm implements Runnable {

        ChildCommentsData commentData;
        int position;

        NestedDeleteConfirm(StyleReplayAdapter adapter, ChildCommentsData commentData, int position) {
            this.commentData = commentData;
            this.position = position;
        }

        @Override
        public void run() {
            remove_comment(commentData.id, position, commentData);
        }

    }

    /**
     * Sorts the given array ascending in place and returns the same array. Each pass swaps
     * neighbours that are out of order. For [3, 1, 2], the first pass gives [1, 3, 2] and then [1,
     * 2, 3], and the second pass changes nothing. Arrays of length 0 or 1 come back unchanged.
     */
    private static int[] selectionSort( int[] arr){

        int n = arr.length;
        int temp;
        for( int i=1; i<n; ++i){
            for( int j=0; j<n-i; ++j){
                if( arr[j] > arr[j+1]){

                    temp = arr[j];
                    arr[j] = arr[j+1];
                    arr[j+1] = temp;

                }
            }
        }

        return arr;
    }
    /**
     * Updates the heart, likes_count and label at once and then calls the server; a signed-out
     * user gets the login alert instead. Unliking lowers likes_count by one and liking raises it
     * by one, and the label shows the new count. Example: with 4 loaded, a like shows 5 and an
     * unlike after it shows 4.
     */
    private void setLike(ChildCommentsData commentData, ImageView iv_btn_heart, TextView tv_count) {

        // The device UUID and app version travel with the like request.
        final UserInfo info = UserInfo.get(mContext);
        String uuid = Api.getUUID(mContext);
        String version = Api.getVersion(mContext);

        if (info.isValid()) {

            //추천 되어 있으면 추천 취소
            if (commentData.is_liked) {


                // The count is changed before the server answers; the failure paths in
                // comment_remove_like and comment_add_like only call APIHelper.FAIL, so the new
                // count and heart remain on screen.
                commentData.likes_count--;
                tv_count.setText(String.valueOf(commentData.likes_count + "개"));
                commentData.is_liked = false;
                iv_btn_heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like_nor));


                // The animation is loaded with FacebookSdk's application context rather than with
                // mContext.
                final Animation myAnim = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.coupon_select_open);
                iv_btn_heart.startAnimation(myAnim);

                Log.d("dev_comment_add_like", String.valueOf(commentData.id));

                // Sends the unlike to the server after the screen has already been updated.
                comment_remove_like(commentData.id,info,uuid,version);

            } else  // 추천이 안되어 있으면 추천

            {

                commentData.likes_count++;
                tv_count.setText(String.valueOf(commentData.likes_count + "개"));
                commentData.is_liked = true;
                iv_btn_heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like_sel));


                final Animation myAnim = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.coupon_select_open);
                iv_btn_heart.startAnimation(myAnim);

                Log.d("dev_comment_remove", String.valueOf(commentData.id));

                // Sends the like to the server after the screen has already been updated.
                comment_add_like(commentData.id,info,uuid,version);


            }
        } else {

            // A signed-out user gets the login alert instead; the like state is not changed.
            PMDialog.showAlert_P(mContext, StringResManager.instance(mContext).getString(R.string.confirm_alert_need_login), "취소", "확인", new Runnable() {
                @Override
                public void run() {
                    if (mContext instanceof RedirectActivity) {
                        RedirectActivity act = (RedirectActivity) mContext;
                        act.onClickLogin(null);
                    }
                }
            });


        }
    }


    /**
     * On success it sets is_changed and passes the current list to any open StyleDetailFragment; a
     * failed status, a null body, success false or a network failure each reach APIHelper.FAIL.
     */
    private void comment_add_like(int comment_id, final UserInfo info,String uuid,String version) {


        Log.d("dev_lke_data","comment_id : " + comment_id + " // provider : " + info.provider + " //  userId : " + info.userId
        + "  // uuid :  " + uuid);

        APIHelper.enqueueWithRetry(RestClient.getClient().comment_add_like(comment_id, info.provider,  info.userId,  info.accessToken,uuid,version, "android"), 3, new Callback<Result>() {
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null) {
                        if (result.success) {
                            APIHelper.SUCCESS(call);

                            is_changed = true;

                            reload_style_detail_comment_section();


                        } else {


                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });

    }




    /**
     * Mirror of comment_add_like for the unlike request, with the same success and failure
     * handling.
     */
    private void comment_remove_like(int comment_id, final UserInfo info,String uuid,String version) {

        APIHelper.enqueueWithRetry(RestClient.getClient().comment_remove_like(comment_id, info.provider, info.userId,  info.accessToken,uuid,version, "android"), 3, new Callback<Result>() {
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null) {
                        if (result.success) {
                            APIHelper.SUCCESS(call);
                            is_changed = true;

                            reload_style_detail_comment_section();

                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });

    }

    /**
     * Posts a new root comment with the trimmed input. On success it appends the returned comment
     * as a root row at the end of the list. A failure leaves the input text and flags as they
     * were.
     */
    private void add_comment() {

        String uuid = "";

        final UserInfo info = UserInfo.get(mContext);
        uuid = Api.getUUID(mContext);
        String version = Api.getVersion(mContext);

        // Trimmed in the same way as the check that enables the button, so the text sent is what
        // the enable check saw.
        String content = edit_content.getText().toString().trim();

        Log.d("devData","uuid : " + uuid + "\n" +
                "content : " + content + "\n"+
                "provider : " + info.provider + "\n" +
                "uid : " + info.userId +   "\n"+
                "style_id : " + style_id +    "\n"+
                "app_version : " + version +  "\n");

        APIHelper.enqueueWithRetry(
                RestClient.getClient().add_comment(uuid,content,info.provider,info.userId, info.accessToken,"android",version,style_id), 3, new Callback<ChildCommentsAddResult>() {
                    public void onResponse(Call<ChildCommentsAddResult> call, Response<ChildCommentsAddResult> response) {
                        if (response.isSuccessful()) {
                            ChildCommentsAddResult result = response.body();
                            if (result != null && result.success) {
                                APIHelper.SUCCESS(call);

                                is_changed = true;

                                /**
                                 * 댓글 작성 후,
                                 * 1. edittext 초기화
                                 * 2. 답글 안내 영역 숨김
                                 * 3. 응답으로 들어온 값 추가
                                 */


                                edit_content.setText("");

                                // Both reply flags are cleared at once; the banner is hidden 120
                                // ms later.
                                is_write_nested =false;
                                is_write_nested_nested =false;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        border_line.setVisibility(View.GONE);
                                        ll_reply_info.setVisibility(View.GONE);
                                        iv_enter.setVisibility(View.GONE);

                                    }
                                },   120);


                                // When the list held only the empty placeholder, it is removed
                                // first so that the new comment becomes the first real row.
                                if ( mContentAdapter.data.size() > 0 ) {
                                    if (mContentAdapter.data.get(0).getViewType() == 2 ) {

                                        mContentAdapter.data.remove(0);
                                        mContentAdapter.notifyItemRemoved(0);

                                        Log.d("devTYPp","2");


                                    }
                                }

                                ChildCommentsData data_temp = new ChildCommentsData();

                                data_temp = result.data;
                                // The returned comment becomes a root: view type 0 and an empty
                                // parent name.
                                data_temp.setViewType(0);
                                data_temp.setParent("");
                                data_temp.setIs_nested_child(true);
                                // Taken before the append, so it equals the row's own index; with
                                // 5 rows, the new row lands at index 5 and gets parent_index 5.
                                data_temp.parent_index = mContentAdapter.data.size();


                                // addData only appends; the insert notification and the scroll use
                                // the new last index.
                                mContentAdapter.addData(data_temp);


                                mContentAdapter.notifyItemInserted(mContentAdapter.data.size()-1);

                                recycler_view.scrollToPosition(mContentAdapter.data.size()-1);


                                // The title shows the row count, which includes reply rows.
                                setTitle(mContentAdapter.data.size());

                                reload_style_detail_comment_section();

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ChildCommentsAddResult> call, Throwable t) {

                    }
                });

    }


    /**
     * 1. 현재 선택한 답글의 정보를 활용하여, nested 된 답글을 서버에 전달.
     * 2. 서버에서 응답한 data 정보를 토대로 현재 선택한 댓글 그룹의 Nested 리스트 끝에 추가.
     */
    private void add_nested_commnet() {

        // The target's id and author name are read before the request; the success callback later
        // reads the row at current_click_item_position again.
        int comment_id = mContentAdapter.data.get(current_click_item_position).id;
        String nestedTARG = mContentAdapter.data.get(current_click_item_position).sns_user.name;


        final UserInfo info = UserInfo.get(mContext);
        String uuid = Api.getUUID(mContext);
        String version = Api.getVersion(mContext);
        String content = edit_content.getText().toString().trim();

        APIHelper.enqueueWithRetry(
                RestClient.getClient().add_nested_comment(uuid,content,info.provider,info.userId, info.accessToken,"android",version,style_id,comment_id), 3, new Callback<ChildCommentsAddResult>() {
                    public void onResponse(Call<ChildCommentsAddResult> call, Response<ChildCommentsAddResult> response) {
                        if (response.isSuccessful()) {
                            ChildCommentsAddResult result = response.body();
                            if (result != null && result.success) {
                                APIHelper.SUCCESS(call);

                                is_changed = true;

                                Log.d("dev_a_n_c_curent", String.valueOf(current_click_item_position));
                                edit_content.setText("");

                                // Counts replies added to this row during this screen; the delete
                                // paths use it to decide whether a deleted reply is only marked or
                                // is removed.
                                mContentAdapter.data.get(current_click_item_position).nested_reply_of_nested_child_count++;

                                // Index of the group's root; a root row points at itself, so
                                // replying to a root or to one of its replies both lead to the
                                // same group.
                                int parent_index = mContentAdapter.data.get(current_click_item_position).parent_index;

                                Log.d("devSS4","parent_index : " + parent_index);
                                ChildCommentsData data_temp = result.data;

                                data_temp.setViewType(1);

                                // A root with no replies yet gets its first reply without a top
                                // border; any later reply gets one.
                                if ( mContentAdapter.data.get(parent_index).nested_comment_count == 0) {
                                    data_temp.header = false;
                                }else {

                                    data_temp.header = true;
                                }

                                data_temp.footer = false;
                                // The target author's name becomes the gray prefix that the
                                // adapter draws before the reply text.
                                data_temp.parent = nestedTARG;

                                data_temp.parent_index = parent_index;

                                /**
                                 *  ROOT 의 nested_comment_count 를 늘리고,
                                 *  그룹의 마지막 위치에 새 답글을 넣은 뒤 어뎁터에 알림.
                                 */
                                mContentAdapter.data.get(parent_index).nested_comment_count++;

                                // The count is read after the increment, so root + count is just
                                // past the old last reply. A root at 4 with replies at 5 and 6
                                // gets count 3, and the new row goes to index 7.
                                int insert_target = mContentAdapter.data.get(parent_index).nested_comment_count;

                                mContentAdapter.data.add(parent_index + insert_target,  data_temp);
                                mContentAdapter.notifyItemInserted(parent_index + insert_target);


                                /**
                                 *  삽입된 위치 뒤의 항목들은 한 칸씩 밀렸으므로
                                 *  parent_index 값을 1 씩 늘려 주는 로직.
                                 */

                                int limit = mContentAdapter.data.size();

                                // Rows after the new one all belong to later groups and each moved
                                // down by one. In the example, the next root moves from 7 to 8 and
                                // its parent_index goes from 7 to 8.
                                for ( int i = parent_index+insert_target+1; i < limit; i++) {

                                    mContentAdapter.data.get(i ).parent_index++;

                                }

                                // Rebinds every row after the insertion so their captured
                                // positions match their new indices.
                                mContentAdapter.notifyItemRangeChanged(parent_index+insert_target+1, mContentAdapter.data.size()-(parent_index+insert_target+1));

                                recycler_view.scrollToPosition(parent_index+ insert_target);

                                // The title shows the row count, which includes reply rows.
                                setTitle(mContentAdapter.data.size());

                                reload_style_detail_comment_section();

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ChildCommentsAddResult> call, Throwable t) {

                    }
                });

    }


    private void add_nested_nested_commnet() {

        int comment_id = mContentAdapter.data.get(current_click_item_position).id;
        Log.d("devvmvmvmvmvmv",String.valueOf(comment_id));

        String nestedTARG = mContentAdapter.data.get(current_click_item_position).sns_user.name;


        final UserInfo info = UserInfo.get(mContext);
        String uuid = Api.getUUID(mContext);
        String version = Api.getVersion(mContext);
        String content = edit_content.getText().toString().trim();

        APIHelper.enqueueWithRetry(
                RestClient.getClient().add_nested_comment(uuid,content,info.provider,info.userId, info.accessToken,"android",version,style_id,comment_id), 3, new Callback<ChildCommentsAddResult>() {
                    public void onResponse(Call<ChildCommentsAddResult> call, Response<ChildCommentsAddResult> response) {
                        if (response.isSuccessful()) {
                            ChildCommentsAddResult result = response.body();
                            if (result != null && result.success) {
                                APIHelper.SUCCESS(call);


                                edit_content.setText("");

                                /**
                                 *  기존의 nested_comment_count 를 늘리고, range 를 위해
                                 *  +1(ROOT 자신) 만큼 갱신함.
                                 */

                                int parent_index = mContentAdapter.data.get(current_click_item_position).parent_index;

                                mContentAdapter.data.get(parent_index).nested_comment_count ++;


                                int insert_target = mContentAdapter.data.get(parent_index).nested_comment_count;


                                Log.d("dev_my_check1", String.valueOf(parent_index));
                                Log.d("dev_my_check2", String.valueOf(insert_target));
                                Log.d("dev_my_check3", String.valueOf(current_click_item_position));

                                ChildCommentsData data_temp = result.data;
                                data_temp.setViewType(1);
                                data_temp.header = false;
                                data_temp.footer = false;
                                data_temp.parent = nestedTARG;
                                data_temp.parent_index = parent_index;


                                mContentAdapter.notifyItemRangeChanged(parent_index, insert_target+1);

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ChildCommentsAddResult> call, Throwable t) {

                    }
                });

    }

    /**
     * Deletes a comment on the server, then updates the list locally. A row that still has replies
     * is only marked as removed. A row without replies is removed, and the parent_index of every
     * following group is lowered by one.
     */
    final void remove_comment(int comment_id,int position,ChildCommentsData commentsData) {



        final UserInfo info = UserInfo.get(mContext);

        // The device UUID and app version travel with the delete request.
        String uuid = Api.getUUID(mContext);
        String version = Api.getVersion(mContext);


        APIHelper.enqueueWithRetry(RestClient.getClient().remove_comment(comment_id, info.provider, info.userId, info.accessToken,uuid,"android",version), 3, new Callback<Result>() {
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);

                        is_changed = true;

                        // Both reply flags are cleared at once; the banner is hidden 120 ms later.
                        is_write_nested =false;
                        is_write_nested_nested =false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                border_line.setVisibility(View.GONE);
                                ll_reply_info.setVisibility(View.GONE);
                                iv_enter.setVisibility(View.GONE);

                            }
                        },   120);

                        // Only the pin count is adjusted here, and only for a pinned row that
                        // leaves the list; the branches below treat the pinned row like any other
                        // row.
                        if (mContentAdapter.data.get(current_click_item_position).is_pinned && mContentAdapter.data.get(current_click_item_position).nested_comment_count == 0) {

                            total_pin_count--;
                        }


                        // An empty parent name marks a root row, as set by setData and
                        // add_comment.
                        if ( mContentAdapter.data.get(current_click_item_position).parent.isEmpty() ) {

                            /**
                             *  parent 정보가 없다는 것은 ROOT 의 상태임.
                             *  답글이 있으면 삭제 표시만 하고, 없으면 리스트에서 제거.
                             */

                            if ( mContentAdapter.data.get(current_click_item_position).nested_comment_count > 0 ) {

                                // The row stays and only its status and text change, so group
                                // offsets and every parent_index stay valid; the adapter draws any
                                // status other than "show" as deleted.
                                mContentAdapter.data.get(current_click_item_position).status = "remove";
                                mContentAdapter.data.get(current_click_item_position).content = "삭제된 댓글 입니다.";

                                mContentAdapter.notifyItemChanged(current_click_item_position);

                            }else {

                                // A root without replies points at itself, so its own
                                // nested_comment_count drops from 0 to -1.
                                int parent_index = mContentAdapter.data.get(current_click_item_position).parent_index;

                                mContentAdapter.data.get(parent_index).nested_comment_count--;

                                int nested_comment_count= mContentAdapter.data.get(parent_index).nested_comment_count;
                                // Removes at the position captured when the delete button was
                                // bound.
                                mContentAdapter.data.remove(position);


                                /**
                                 *  제거된 위치 뒤의 항목들은 한 칸씩 당겨졌으므로
                                 *  parent_index 값을 1 씩 줄여 주는 로직.
                                 */

                                int limit = mContentAdapter.data.size();

                                // With the count at -1, the loop starts at parent_index itself,
                                // which now holds the row that moved up. For a root at 3, rows 3
                                // and later each get parent_index lowered by one.
                                for ( int i = parent_index+nested_comment_count+1; i < limit; i++) {

                                    mContentAdapter.data.get(i).parent_index--;

                                }



                                // Deleting the last row brings back the empty placeholder and sets
                                // the title to 0.
                                if (mContentAdapter.data.size() == 0 ) {

                                    ChildCommentsData data = new ChildCommentsData();
                                    data.setViewType(2);
                                    mContentAdapter.data.add(data);
                                    setTitle(0);

                                }else {

                                    setTitle(mContentAdapter.data.size());
                                }


                                // Everything is rebound so that positions captured by listeners
                                // match the shifted rows.
                                mContentAdapter.notifyDataSetChanged();


                            }



                        }else {

                            /**
                             *  ROOT 가 아닌 답글인 경우
                             */
                            if ( mContentAdapter.data.get(current_click_item_position).nested_reply_of_nested_child_count > 0 ) {

                                // A reply that received replies in this screen is only marked as
                                // deleted, and its reply counter goes down by one.
                                mContentAdapter.data.get(current_click_item_position).status = "remove";
                                mContentAdapter.data.get(current_click_item_position).content = "삭제된 댓글 입니다.";
                                mContentAdapter.data.get(current_click_item_position).nested_reply_of_nested_child_count--;
                                mContentAdapter.notifyItemChanged(current_click_item_position);

                            }else {

                                // The root's count shrinks by one, and parent_index + count + 1 is
                                // the first row after the group once this row is gone.
                                int parent_index = mContentAdapter.data.get(current_click_item_position).parent_index;

                                mContentAdapter.data.get(parent_index).nested_comment_count--;

                                int nested_comment_count= mContentAdapter.data.get(parent_index).nested_comment_count;

                                mContentAdapter.data.remove(position);

                                /**
                                 *  제거된 위치 뒤의 항목들은 한 칸씩 당겨졌으므로
                                 *  parent_index 값을 1 씩 줄여 주는 로직.
                                 */

                                int limit = mContentAdapter.data.size();

                                // Example: a root at 2 with replies at 3, 4 and 5 loses row 4. Its
                                // count becomes 2, the loop starts at 5, which held the next root
                                // before the removal, and each later row's parent_index drops by
                                // one.
                                for ( int i = parent_index+nested_comment_count+1; i < limit; i++) {

                                    mContentAdapter.data.get(i).parent_index--;

                                }



                                if (mContentAdapter.data.size() == 0 ) {

                                    ChildCommentsData data = new ChildCommentsData();
                                    data.setViewType(2);
                                    mContentAdapter.data.add(data);
                                    setTitle(0);

                                }else {

                                    setTitle(mContentAdapter.data.size());
                                }


                                mContentAdapter.notifyDataSetChanged();



                            }


                        }


                        // The toast and the detail refresh run only after a successful delete; a
                        // network failure does nothing here.
                        BookMarkToast.common_toast(mContext, "댓글이 삭제되었습니다.", 1);



                        reload_style_detail_comment_section();

                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {

            }
        });



    }

    /**
     * Same steps as remove_comment, but the row is located only through
     * current_click_item_position, which the long-press handler sets before opening the bottom
     * sheet; comment_id is what the server receives.
     */
    public void remove_comment_call_for_bottom_sheet(int comment_id) {



        final UserInfo info = UserInfo.get(mContext);

        String uuid = Api.getUUID(mContext);
        String version = Api.getVersion(mContext);


        APIHelper.enqueueWithRetry(RestClient.getClient().remove_comment(comment_id, info.provider, info.userId, info.accessToken,uuid,"android",version), 3, new Callback<Result>() {
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);


                        // The local steps below match remove_comment exactly, except that rows are
                        // removed at current_click_item_position.
                        is_changed = true;

                        is_write_nested =false;
                        is_write_nested_nested =false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                border_line.setVisibility(View.GONE);
                                ll_reply_info.setVisibility(View.GONE);
                                iv_enter.setVisibility(View.GONE);

                            }
                        },   120);

                        // A pinned row that leaves the list lowers the pin count; a pinned root
                        // that is only marked as deleted keeps its place and its count.
                        if (mContentAdapter.data.get(current_click_item_position).is_pinned && mContentAdapter.data.get(current_click_item_position).nested_comment_count == 0) {

                            total_pin_count--;
                        }


                        if ( mContentAdapter.data.get(current_click_item_position).parent.isEmpty() ) {

                            /**
                             *  parent 정보가 없다는 것은 ROOT 의 상태임.
                             *  답글이 있으면 삭제 표시만 하고, 없으면 리스트에서 제거.
                             */

                            if ( mContentAdapter.data.get(current_click_item_position).nested_comment_count > 0 ) {

                                mContentAdapter.data.get(current_click_item_position).status = "remove";
                                mContentAdapter.data.get(current_click_item_position).content = "삭제된 댓글 입니다.";

                                mContentAdapter.notifyItemChanged(current_click_item_position);

                            }else {

                                int parent_index = mContentAdapter.data.get(current_click_item_position).parent_index;

                                mContentAdapter.data.get(parent_index).nested_comment_count--;

                                int nested_comment_count= mContentAdapter.data.get(parent_index).nested_comment_count;
                                // The removal index comes from the shared position field, not from
                                // a captured bind position.
                                mContentAdapter.data.remove(current_click_item_position);


                                /**
                                 *  제거된 위치 뒤의 항목들은 한 칸씩 당겨졌으므로
                                 *  parent_index 값을 1 씩 줄여 주는 로직.
                                 */

                                int limit = mContentAdapter.data.size();

                                // The loop starts at the first row after the shrunken group; for a
                                // root without replies the count is -1, so it starts at the root's
                                // old index.
                                for ( int i = parent_index+nested_comment_count+1; i < limit; i++) {

                                    mContentAdapter.data.get(i).parent_index--;

                                }



                                if (mContentAdapter.data.size() == 0 ) {

                                    ChildCommentsData data = new ChildCommentsData();
                                    data.setViewType(2);
                                    mContentAdapter.data.add(data);
                                    setTitle(0);

                                }else {

                                    setTitle(mContentAdapter.data.size());
                                }


                                mContentAdapter.notifyDataSetChanged();


                            }



                        }else {

                            /**
                             *  ROOT 가 아닌 답글인 경우
                             */
                            if ( mContentAdapter.data.get(current_click_item_position).nested_reply_of_nested_child_count > 0 ) {

                                mContentAdapter.data.get(current_click_item_position).status = "remove";
                                mContentAdapter.data.get(current_click_item_position).content = "삭제된 댓글 입니다.";
                                mContentAdapter.data.get(current_click_item_position).nested_reply_of_nested_child_count--;
                                mContentAdapter.notifyItemChanged(current_click_item_position);

                            }else {

                                int parent_index = mContentAdapter.data.get(current_click_item_position).parent_index;

                                mContentAdapter.data.get(parent_index).nested_comment_count--;

                                int nested_comment_count= mContentAdapter.data.get(parent_index).nested_comment_count;

                                mContentAdapter.data.remove(current_click_item_position);

                                /**
                                 *  제거된 위치 뒤의 항목들은 한 칸씩 당겨졌으므로
                                 *  parent_index 값을 1 씩 줄여 주는 로직.
                                 */

                                int limit = mContentAdapter.data.size();

                                for ( int i = parent_index+nested_comment_count+1; i < limit; i++) {

                                    mContentAdapter.data.get(i).parent_index--;

                                }



                                if (mContentAdapter.data.size() == 0 ) {

                                    ChildCommentsData data = new ChildCommentsData();
                                    data.setViewType(2);
                                    mContentAdapter.data.add(data);
                                    setTitle(0);

                                }else {

                                    setTitle(mContentAdapter.data.size());
                                }


                                mContentAdapter.notifyDataSetChanged();



                            }


                        }

                        // The user sees the toast only after a successful delete.
                        BookMarkToast.common_toast(mContext, "댓글이 삭제되었습니다.", 1);


                        reload_style_detail_comment_section();

                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {

            }
        });



    }



    /**
     * Pin 고정
     *
     * 선택한 댓글과 그 답글들(nested_comment_count 개)을 리스트에서 떼어낸 뒤,
     * 이미 고정된 댓글 수(total_pin_count)에 따라 정해진 위치에 다시 넣고
     * 이동한 항목들의 parent_index 를 맞춰 준다.
     */
    public void do_list_pin()
    {
        Log.d("devClick","pin");


        int comment_id = mContentAdapter.data.get(current_click_item_position).id;

        // The server request is sent first, and the local move below does not wait for its answer
        // or depend on its outcome.
        do_call_server_pin(comment_id);

        Log.d("devNN0_pin",String.valueOf(comment_id));

        /**
         *  선택한 댓글 그룹을 담아둘 temporary list.
         */
        List<ChildCommentsData> temp_comment_data = new ArrayList<>();

        int nested_comment_count = mContentAdapter.data.get(current_click_item_position).nested_comment_count;

        Log.d("devNN1",String.valueOf(nested_comment_count));
        Log.d("devNN2",String.valueOf(current_click_item_position));

        // Collects the root and the nested_comment_count rows that follow it; a root at 6 with 2
        // replies gives rows 6, 7 and 8, and only the root is flagged as pinned.
        for ( int i = current_click_item_position; i < current_click_item_position+ (nested_comment_count) + 1; i++) {


            if ( i == current_click_item_position ) {

                mContentAdapter.data.get(i).is_pinned = true;
            }

            temp_comment_data.add(mContentAdapter.data.get(i));

        }
        Log.d("devNN3",String.valueOf(temp_comment_data.size()));

        /**
         * 선택한 댓글 그룹(nested_comment_count + 1 개)을 원래 위치에서 제거.
         */
        for ( int j = current_click_item_position; j < current_click_item_position + nested_comment_count+ 1 ; j++) {

            // Removes at the same index count + 1 times, because each removal moves the next row
            // of the group into that index.
            mContentAdapter.data.remove(current_click_item_position);
        }


        // With three or more pins, none of the branches below runs, so the group goes to index 0
        // and keeps its old parent_index values.
        int insert_position = 0;

        /**
         * 저장된 total_pin_count 에 따라 insert 위치가 달라짐.
         */

        if ( total_pin_count == 0 ) {

            Log.d("devSS1","temp size : " + String.valueOf(temp_comment_data.size()));
            /**
             * 고정된 댓글이 없는 경우 맨 앞(0)에 넣고,
             * 그 앞쪽에 있던 항목들의 parent_index 를 넣은 개수만큼 늘려줌.
             */
            insert_position = 0;

            // Every moved row now points at index 0, the group's new root.
            for ( int k = insert_position; k < temp_comment_data.size() ; k++){
                temp_comment_data.get(k).parent_index = 0;
            }

            Log.d("devSS2","current : " + String.valueOf(current_click_item_position));

            // Rows that were above the group move down by the group's size; with a group of 3
            // taken from index 6, rows 0 to 5 become 3 to 8, so each parent_index rises by 3.
            for ( int k = insert_position; k < current_click_item_position ; k++){

                int before = mContentAdapter.data.get(k).parent_index;
                mContentAdapter.data.get(k).parent_index = before  + temp_comment_data.size();

            }
        } else if ( total_pin_count == 1 ) {

            /**
             *  고정된 댓글이 1개인 경우, 그 댓글 그룹 바로 다음 위치에 넣음.
             */
            if ( mContentAdapter.data.size() > 0) {


                // Treats row 0 as the only pinned root: its group fills 0 through its count, so
                // the new group starts right after it. A pinned root with 2 replies gives index 3.
                int  find_pin_insert_position = mContentAdapter.data.get(0).nested_comment_count + 1;

                insert_position = find_pin_insert_position;


                Log.d("devSS5","find_pin_insert_position : " + String.valueOf(find_pin_insert_position));

                Log.d("devSS6","current_click_item_position : " + String.valueOf(current_click_item_position));



                for ( int k = 0; k < temp_comment_data.size() ; k++){
                    temp_comment_data.get(k).parent_index = find_pin_insert_position;
                }

                // Only the rows between the insertion point and the group's old place move down;
                // rows after the old place return to their old index, so their parent_index stays
                // valid.
                for ( int k = find_pin_insert_position; k < current_click_item_position ; k++){

                    int before = mContentAdapter.data.get(k).parent_index;
                    mContentAdapter.data.get(k).parent_index = before  + temp_comment_data.size();

                }

            }



        } else if ( total_pin_count == 2) {

            /**
             *  고정된 댓글이 2개인 경우, 두 고정 댓글 그룹 다음 위치에 넣음.
             */
            if ( mContentAdapter.data.size() > 0 ) {

                // The first pinned group is taken to start at row 0, and the loop below takes the
                // reply count from the second row flagged as pinned.
                int  find_pin_insert_position_1 = mContentAdapter.data.get(0).nested_comment_count + 1;
                int  check = 0;
                int  find_pin_insert_position_2  = 0;


                // 두 번째 고정 댓글의 답글 수를 찾음
                for ( int i = 0; i < mContentAdapter.data.size(); i++) {


                    if ( mContentAdapter.data.get(i).is_pinned) {


                        if ( check == 1 ) {

                            find_pin_insert_position_2 = mContentAdapter.data.get(i).nested_comment_count;
                        }

                        check++;
                    }
                }

                // Index just past both pinned groups. If the first has 1 reply (position 2) and
                // the second has 3, the group goes to 2 + 3 + 1 = 6.
                int formula  = find_pin_insert_position_1 + find_pin_insert_position_2 + 1;

                for ( int k = 0; k < temp_comment_data.size() ; k++){
                    temp_comment_data.get(k).parent_index = formula;
                }

                for ( int k = formula; k < current_click_item_position ; k++){

                    int before = mContentAdapter.data.get(k).parent_index;
                    mContentAdapter.data.get(k).parent_index = before  + temp_comment_data.size();

                }


                insert_position = formula;


            }


        }




        // Inserting the group where the index calculation placed it balances the earlier removal
        // for every row below the group's old place.
        mContentAdapter.data.addAll(insert_position,temp_comment_data);

        mContentAdapter.notifyDataSetChanged();


        // Scrolls to the pin count from before the increment, for example to the top when this is
        // the first pin.
        recycler_view.scrollToPosition(total_pin_count);

        total_pin_count++;


        BookMarkToast.common_toast(mContext, "댓글이 고정 되었습니다.", 0);


        reload_style_detail_comment_section();

    }

    public void undo_list_pin() {


        // Only the server is told here; the list is rebuilt by the reload in do_call_server_unpin
        // once the server confirms.
        int comment_id = mContentAdapter.data.get(current_click_item_position).id;


        do_call_server_unpin(comment_id);
    }


    /**
     * On success it only sets is_changed; the local reorder was already done by do_list_pin, and a
     * failure changes nothing.
     */
    private void do_call_server_pin(int cooment_id) {

        final UserInfo info = UserInfo.get(mContext);
        String uuid = Api.getUUID(mContext);
        String version = Api.getVersion(mContext);

        APIHelper.enqueueWithRetry(RestClient.getClient().comment_pin(cooment_id, info.provider, info.userId, info.accessToken, uuid, version,"android"), 3, new Callback<Result>() {
            public void onResponse(Call<Result> call, Response<Result> response) {

                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        is_changed = true;

                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {

            }
        });
    }


    /**
     * On success it clears the list and fetches it again from the server instead of moving the
     * group back by hand.
     */
    private void do_call_server_unpin(int cooment_id) {

        final UserInfo info = UserInfo.get(mContext);
        String uuid = Api.getUUID(mContext);
        String version = Api.getVersion(mContext);

        APIHelper.enqueueWithRetry(RestClient.getClient().comment_unpin(cooment_id, info.provider, info.userId, info.accessToken, uuid, version,"android"), 3, new Callback<Result>() {
            public void onResponse(Call<Result> call, Response<Result> response) {

                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        is_changed = true;
                        // load_reply counts pinned roots on top of this field, so it must be 0
                        // before the reload.
                        total_pin_count = 0;
                        // After a load, the adapter's list is arrange_comment_data itself, so
                        // clearing it also empties the list that load_reply fills again.
                        mContentAdapter.data.clear();
                        mContentAdapter.data = new ArrayList<>();
                        mContentAdapter.notifyDataSetChanged();
                        // load_reply only schedules its work, so the flag set just below is
                        // already true when the fetched rows arrive.
                        load_reply();

                        BookMarkToast.common_toast(mContext, "댓글 고정이 해제되었습니다.", 1);


                        // The detail screen is refreshed when load_reply has the new rows.
                        reload_detail_after_load = true;


                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {

            }
        });
    }


    /**
     * Opens the action sheet only while the fragment is attached and the context is a
     * RedirectActivity. It passes this fragment, the comment id, the four role flags, the current
     * pin count and the row's pinned state.
     */
    private void call_reply_bottom_sheet(Context context, ChildCommentsData data,
                                         boolean is_my, boolean is_this_style_publisher, boolean user_pin, boolean can_edit) {

        if (getActivity() != null) {


            if ( context instanceof RedirectActivity) {
                StyleReplyBottomSheetDialog bottomSheetFragment = new StyleReplyBottomSheetDialog();
                bottomSheetFragment.init(mContext, this, data.id, is_my, is_this_style_publisher, user_pin, total_pin_count, data.is_pinned, can_edit);
                bottomSheetFragment.show(((RedirectActivity) context).getSupportFragmentManager(), "style_reply_bottom_sheet");
            }

        }

    }

    /**
     * Multiplies by the display density; at density 3.0, 12 dp gives 36 px.
     */
    public float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }




    /**
     * Adds a full-screen detector view to the activity's content and keeps is_keyboard_up current
     * from its shown and hidden callbacks.
     */
    public void initKeyboardLayout() {

        softKeyboardDecector = new SoftKeyboardDectectorView(mContext);

        // Outside a RedirectActivity, or when its static getActivity returns null, no detector is
        // attached and is_keyboard_up stays false.
        if (mContext instanceof RedirectActivity) {

            RedirectActivity act = RedirectActivity.getActivity();
            if (act != null) {
                act.addContentView(softKeyboardDecector, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


                softKeyboardDecector.setOnShownKeyboard(() -> {

                    Log.d("devKeyboard_1", "true");
                    is_keyboard_up = true;

                });

                softKeyboardDecector.setOnHiddenKeyboard(() -> {

                    is_keyboard_up = false;
                    Log.d("devKeyboard_1", "false");

                });


            }

        }


    }


    /**
     * Hides the reply banner 120 ms after a cancel.
     */
    private class ResetReplyInputTask implements Runnable {

        StyleReplyFragment  adapter_parent;

        ResetReplyInputTask(StyleReplyFragment  adapter_parent) {
            this.adapter_parent = adapter_parent;
        }

        @Override
        public void run() {

            border_line.setVisibility(View.GONE);
            ll_reply_info.setVisibility(View.GONE);
            iv_enter.setVisibility(View.GONE);

        }

    }


    /**
     * Draws the flattened rows. The view type stored on each row picks the holder: 0 for a root, 1
     * for a reply, 2 for the empty placeholder. The tap handlers write the fragment's shared
     * fields for later actions.
     */
    public class StyleReplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



        /**
         * The fragment reads and changes this list directly, then calls the notify methods itself.
         */
        private List<ChildCommentsData> data;

        private Context context;
        private UserInfo userInfo;


        /**
         * These values must match the view types set by setData, checkChild_arrange and the
         * placeholder code.
         */
        private final int TYPE_REPLY = 0;
        private final int TYPE_NESTED_REPLY = 1;
        private final int TYPE_REPLY_EMPTY = 2;
        private List<ChildCommentsData> arrange_comment_data;


        public StyleReplayAdapter(Context context) {

            arrange_comment_data = new ArrayList<>();

            this.context = context;
            userInfo = UserInfo.get(context);
        }

        /**
         * Replaces the list object and redraws everything.
         */
        public void setData(List<ChildCommentsData> data) {
            this.data = data;
            notifyDataSetChanged();
        }


        /**
         * Appends without notifying; the caller sends the insert notification.
         */
        public void addData(ChildCommentsData commentsData) {
            this.data.add(commentsData);
        }

        public void insertData(ChildCommentsData commentsData, int position) {
            this.data.add(position + 1, commentsData);
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


            // Each of the three view types this fragment assigns gets its own layout; no other
            // value has a layout here.
            switch (viewType) {
                case TYPE_REPLY :

                    return new StyleReplayAdapter.StyleReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.style_reply_item, parent, false));

                case TYPE_NESTED_REPLY :
                    return new StyleReplayAdapter.StyleNestedReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.style_nest_reply_type_1, parent, false));


                case TYPE_REPLY_EMPTY :
                    return new StyleReplayAdapter.StyleReplyEmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.style_reply_empty, parent, false));



            }


            return null;
        }


        /**
         * Holds the views of a root row, including the pin marker that reply rows do not have.
         */
        public class StyleReplyViewHolder extends RecyclerView.ViewHolder {

            WebImageView wiv_profile;

            TextView tv_writer;
            TextView tv_contents;
            TextView tv_date;
            TextView tv_count;
            TextView tv_delete;
            TextView tv_do_nested;

            LinearLayout ll_my;
            LinearLayout ll_pin;
            LinearLayout ll_heart;
            LinearLayout    ll_heart_btn;

            ImageView   iv_btn_heart;

            ImageView       iv_default_profile;

            public StyleReplyViewHolder(@NonNull View itemView) {
                super(itemView);




                wiv_profile = itemView.findViewById(R.id.wiv_profile);
                tv_writer = itemView.findViewById(R.id.tv_writer);
                tv_contents = itemView.findViewById(R.id.tv_contents);
                tv_date = itemView.findViewById(R.id.tv_date);
                tv_count = itemView.findViewById(R.id.tv_count);

                tv_delete = itemView.findViewById(R.id.tv_delete);

                tv_do_nested = itemView.findViewById(R.id.tv_do_nested);
                ll_my = itemView.findViewById(R.id.ll_my);
                ll_pin = itemView.findViewById(R.id.ll_pin);
                ll_heart = itemView.findViewById(R.id.ll_heart);
                ll_heart_btn = itemView.findViewById(R.id.ll_heart_btn);
                iv_btn_heart = itemView.findViewById(R.id.iv_btn_heart);

                iv_default_profile = itemView.findViewById(R.id.iv_default_profile);

            }
        }

        /**
         * Holds the views of a reply row, including the border whose visibility follows the row's
         * header flag.
         */
        public class StyleNestedReplyViewHolder extends RecyclerView.ViewHolder {

            WebImageView wiv_profile;

            TextView tv_writer;
            TextView tv_contents;
            TextView tv_date;
            TextView tv_count;
            TextView tv_delete;
            TextView tv_do_nested;

            LinearLayout layout;
            LinearLayout ll_my;
            LinearLayout ll_heart;
            LinearLayout    ll_heart_btn;
            LinearLayout    nested_border;

            ImageView   iv_btn_heart;

            LinearLayout ll_more;
            TextView tv_more_count;


            ImageView       iv_default_profile;

            public StyleNestedReplyViewHolder(@NonNull View itemView) {
                super(itemView);

                layout = itemView.findViewById(R.id.layout);

                wiv_profile = itemView.findViewById(R.id.wiv_profile);
                tv_writer = itemView.findViewById(R.id.tv_writer);
                tv_contents = itemView.findViewById(R.id.tv_contents);
                tv_date = itemView.findViewById(R.id.tv_date);
                tv_count = itemView.findViewById(R.id.tv_count);

                tv_delete = itemView.findViewById(R.id.tv_delete);

                tv_do_nested = itemView.findViewById(R.id.tv_do_nested);
                ll_my = itemView.findViewById(R.id.ll_my);
                ll_heart = itemView.findViewById(R.id.ll_heart);
                ll_heart_btn = itemView.findViewById(R.id.ll_heart_btn);

                nested_border = itemView.findViewById(R.id.nested_border);

                iv_btn_heart = itemView.findViewById(R.id.iv_btn_heart);

                ll_more = itemView.findViewById(R.id.ll_more);
                tv_more_count = itemView.findViewById(R.id.tv_more_count);

                iv_default_profile = itemView.findViewById(R.id.iv_default_profile);

            }
        }





        /**
         * The placeholder holder binds nothing; its layout alone shows the empty state.
         */
        public class StyleReplyEmptyViewHolder extends RecyclerView.ViewHolder {



            public StyleReplyEmptyViewHolder(@NonNull View itemView) {
                super(itemView);



            }
        }


        @Override
        public int getItemViewType(int position) {
            // Reads the type stored on the row, so each row's type is fixed when it enters the
            // list.
            return data.get(position).getViewType();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            Log.d("devTASL", String.valueOf("   ////  nested_comment_count : " + data.get(position).nested_comment_count));


            // Every listener below captures this bind position; tapping one stores it in
            // current_click_item_position.
            switch (holder.getItemViewType()) {

                case TYPE_REPLY:




                    StyleReplayAdapter.StyleReplyViewHolder type_1_holder = (StyleReplayAdapter.StyleReplyViewHolder) holder;

                    ChildCommentsData commentData = data.get(position);


                    /**
                     * Profile 관련 - 이미지가 있으면 보여주고, 없으면 기본 이미지를 보여줌.
                     */
                    if ( commentData.sns_user != null ) {

                        // A non-null image is converted to its thumbnail form by Api.getThumbImg;
                        // null shows the default avatar.
                        if (commentData.sns_user.profile_image != null) {
                            type_1_holder.wiv_profile.setVisibility(View.VISIBLE);
                            type_1_holder.wiv_profile.loadCircularImage_style(Api.getThumbImg(commentData.sns_user.profile_image));
                            type_1_holder.iv_default_profile.setVisibility(View.GONE);
                        } else {
                            type_1_holder.wiv_profile.setVisibility(View.GONE);
                            type_1_holder.iv_default_profile.setVisibility(View.VISIBLE);
                        }

                        if (commentData.sns_user.name != null) {
                            type_1_holder.tv_writer.setText(commentData.sns_user.name);
                        }


                        Log.d("devVVVVVV", "댓글 주인 id : " + String.valueOf( commentData.sns_user.publisher_id) + " // 로그인 한 publisher_id : "  + String.valueOf(userInfo.publisher_id) + " // 현재 게시물 퍼블리셔 : " + String.valueOf(this_style_publiser_id));
                        // The delete and manager controls can show only for authors whose
                        // publisher_id is not -1.
                        if (commentData.sns_user.publisher_id != -1) {

//                      로그인 한 user 가 작성한 댓글이면 삭제 버튼 노출
                            if (commentData.sns_user.publisher_id == userInfo.publisher_id) {
                                // Only the signed-in author of a comment sees its delete button.
                                type_1_holder.tv_delete.setVisibility(View.VISIBLE);
                                type_1_holder.tv_delete.setOnClickListener(v->{
                                    current_click_item_position = position;

                                    PMDialog.showAlert_P(context, "댓글 삭제시 댓글에 달린 답글은 삭제되지 않으며, 다시 복구할 수 없습니다. 삭제하시겠습니까?", "취소", "확인", new ReplyDeleteConfirm(this, commentData,position));

                                });

                            } else {
                               type_1_holder.tv_delete.setVisibility(View.GONE);
                            }

                            /**
                                로그인 한 user 가 이 게시물의 피드관리자 일 경우
                             */
                            if ( this_style_publiser_id == userInfo.publisher_id ) {

//                      해당 댓글의 주인이 피드 관리자일 경우
                                if ( commentData.sns_user.publisher_id == this_style_publiser_id ) {
                                    type_1_holder.ll_my.setVisibility(View.VISIBLE);
                                } else {
                                    type_1_holder.ll_my.setVisibility(View.GONE);
                                }

                            }else {

//                      로그인 한 user 가 피드관리자가 아닌 경우
                                type_1_holder.ll_my.setVisibility(View.GONE);
                            }
                        } else {
                            type_1_holder.tv_delete.setVisibility(View.GONE);
                            type_1_holder.ll_my.setVisibility(View.GONE);
                        }


                    }


                    /**
                     * 고정 아이콘
                     */
                    if (commentData.is_pinned) {

                        type_1_holder.ll_pin.setVisibility(View.VISIBLE);
                    } else {

                        type_1_holder.ll_pin.setVisibility(View.GONE);
                    }




                    /**
                     * status - show or else
                     */
                    if (commentData.content != null) {

                        // Any status other than "show", such as the "remove" set by the delete
                        // paths, is drawn in gray as deleted and hides the reply and delete
                        // controls.
                        if (commentData.status.equals("show")) {

                            type_1_holder.tv_do_nested.setVisibility(View.VISIBLE);
                            type_1_holder.tv_contents.setTextColor(ContextCompat.getColor(context, R.color.black));
                            type_1_holder.tv_contents.setText(commentData.content);
                        }

                        else {
                            type_1_holder.tv_do_nested.setVisibility(View.GONE);
                            type_1_holder.tv_delete.setVisibility(View.GONE);
                            type_1_holder.tv_contents.setTextColor(ContextCompat.getColor(context, R.color.gray500));
                            type_1_holder.tv_contents.setText("삭제된 댓글 입니다.");


                        }
                    }


                    /**
                     * 시간 - 날짜 계산을 위한 구성
                     * 1. 타임포맷 만들고
                     * 2. 타임존 적용
                     * 3. parse 함수 사용
                     */

                    try {

                        if (commentData.created_at != null) {

                            // Parsing with the date-only pattern reads just the leading yyyy-MM-dd
                            // part in UTC, so writeDate is midnight UTC of the posting day.
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatForDate = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                            formatForDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date formatDate = formatForDate.parse(commentData.created_at);

                            // The full ISO pattern gives the exact posting time that
                            // Api.formatTimeString receives.
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatForTimeStamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                            formatForTimeStamp.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date stamp_Date = formatForTimeStamp.parse(commentData.created_at);


                            Calendar nowDate = Calendar.getInstance();
                            nowDate.setTime(new Date());

                            Calendar writeDate = Calendar.getInstance();
                            writeDate.setTime(formatDate);


                            // Whole days between now and that midnight: a comment from two days
                            // ago at 08:00 UTC, seen at 10:00 UTC, is 2 days 10 hours old and
                            // gives 2.
                            long diffSec = (nowDate.getTimeInMillis() - writeDate.getTimeInMillis()) / 1000;

                            long diffDays = diffSec / (24 * 60 * 60);

                            String formattedTime = Api.formatTimeString(stamp_Date.getTime(), (int) diffDays);

                            type_1_holder.tv_date.setText(formattedTime);

                        }


                    } catch (ParseException e) {
                        // A created_at that fails to parse leaves the date text as the holder last
                        // had it.
                        e.printStackTrace();
                    }


                    if (commentData.is_liked) {
                        type_1_holder.iv_btn_heart.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_like_sel));
                    } else {
                        type_1_holder.iv_btn_heart.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_like_nor));
                    }


                    /**
                     * 좋아요 수
                     */
                    if (commentData.likes_count == 0) {

                        type_1_holder.ll_heart.setVisibility(View.GONE);
                    } else {

                        type_1_holder.ll_heart.setVisibility(View.VISIBLE);
                        type_1_holder.tv_count.setText(String.valueOf(commentData.likes_count + "개"));

                    }
                    // setLike changes likes_count locally first, so the check after it shows the
                    // count when it goes from 0 to 1 and hides it when it goes from 1 to 0.
                    type_1_holder.ll_heart_btn.setOnClickListener(v-> {
                        setLike(commentData,type_1_holder.iv_btn_heart,type_1_holder.tv_count);
                        type_1_holder.ll_heart.setVisibility(commentData.likes_count == 0 ? View.GONE : View.VISIBLE);

                    });


                    type_1_holder.tv_do_nested.setOnClickListener(v-> {

                        /**
                         * 답글 달기
                         * 1. 키보드를 띄우고 edittext 에 focus
                         * 2. 답글 작성 flag 및 대상 item position 저장
                         */
                        if ( userInfo.isValid() ) {

                            // The keyboard is opened only when the detector says it is hidden; the
                            // reply state is set either way.
                            if ( !is_keyboard_up ) {

                                Api.showKeyboard(mContext);
                                edit_content.requestFocus();

                            }
                            // Any draft is cleared before the reply begins; the reply action on a
                            // reply row leaves the draft as it is.
                            edit_content.setText("");
                            is_write_nested = true;
                            is_write_nested_nested = false;
                            current_click_item_position = position;

                            Log.d("devSS3", "답글달기 1 : " + current_click_item_position);

                            // The banner is filled 180 ms later by ReplyNestedRunnable.
                            new Handler().postDelayed(new ReplyNestedRunnable(this,commentData), 180);


                        } else {

                            PMDialog.showAlert_P(mContext, StringResManager.instance(mContext).getString(R.string.confirm_alert_need_login), "취소", "확인", new Runnable() {
                                @Override
                                public void run() {
                                    if (mContext instanceof RedirectActivity) {
                                        RedirectActivity act = (RedirectActivity) mContext;
                                        act.onClickLogin(null);
                                    }
                                }
                            });

                        }


                    });


                    type_1_holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {


                            // Signed-out users get no bottom sheet.
                            if ( userInfo.isValid() ) {

                                if ( is_keyboard_up ) {

                                    Api.hideKeyboard(mContext,type_1_holder.itemView);
                                }
                                current_click_item_position = position;


                                    // The author's own comment opens the sheet only when that
                                    // author manages this style; a non-manager's own comment gets
                                    // no sheet.
                                    if (commentData.sns_user.publisher_id == userInfo.publisher_id) {
                                        Log.d("devTYPE","1");
                                        if (this_style_publiser_id == userInfo.publisher_id) {

                                            /**
                                             *  피드 관리자가 작성한 자신의 댓글
                                             */
                                            call_reply_bottom_sheet(context, commentData, true, false, false, false);

                                        }

                                    }else {
                                        Log.d("devTYPE","2");
                                        if ( this_style_publiser_id == userInfo.publisher_id ) {
                                            Log.d("devTYPE","3");
                                            /**
                                             *  피드 관리자가 볼 때, 다른 user 가 작성한 댓글
                                             */
                                            call_reply_bottom_sheet(context, commentData, true, true, true, true);


                                        }else {
                                            Log.d("devTYPE","4");
                                            // Other viewers get only the flag that the comment is
                                            // not their own.
                                            call_reply_bottom_sheet(context, commentData, false, true, false, false);


                                        }
                                    }




                            }
                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
                    break;


                case TYPE_NESTED_REPLY:


                    StyleReplayAdapter.StyleNestedReplyViewHolder type_2_holder = (StyleReplayAdapter.StyleNestedReplyViewHolder) holder;


                    ChildCommentsData commentData2 = data.get(position);




                    if (commentData2.getIs_nested_child()) {

                        type_2_holder.layout.setVisibility(View.VISIBLE);

                    } else {
                        type_2_holder.layout.setVisibility(View.VISIBLE);

                    }


                    /**
                     * Profile 관련 - 이미지가 있으면 보여주고, 없으면 기본 이미지를 보여줌.
                     */
                    if ( commentData2.sns_user != null ) {

                        if (commentData2.sns_user.profile_image != null) {
                            type_2_holder.wiv_profile.setVisibility(View.VISIBLE);
                            type_2_holder.wiv_profile.loadCircularImage_style(Api.getThumbImg(commentData2.sns_user.profile_image));
                            type_2_holder.iv_default_profile.setVisibility(View.GONE);

                        } else {
                            type_2_holder.wiv_profile.setVisibility(View.GONE);
                            type_2_holder.iv_default_profile.setVisibility(View.VISIBLE);
                        }

                        if (commentData2.sns_user.name != null) {
                            type_2_holder.tv_writer.setText(commentData2.sns_user.name);
                        }



                        /**
                         * 로그인 한 user 가 작성한 답글이면 삭제 버튼 노출
                         */
                        if (commentData2.sns_user.publisher_id != -1) {

                            // Only the signed-in author of a reply sees its delete button.
                            if (commentData2.sns_user.publisher_id == userInfo.publisher_id) {
                                type_2_holder.tv_delete.setVisibility(View.VISIBLE);
                                type_2_holder.tv_delete.setOnClickListener(v->{
                                    Log.d("devClick_tv_date_2","click");
                                    current_click_item_position = position;

                                    PMDialog.showAlert_P(context, "댓글 삭제시 댓글에 달린 답글은 삭제되지 않으며, 다시 복구할 수 없습니다. 삭제하시겠습니까?", "취소", "확인", new NestedDeleteConfirm(this, commentData2,position));


                                });

                            } else {
                                type_2_holder.tv_delete.setVisibility(View.GONE);
                            }
                        } else {
                            type_2_holder.tv_delete.setVisibility(View.GONE);
                        }

                        // As on root rows, the badge is shown only when both the viewer and the
                        // author are this style's publisher.
                        if ( this_style_publiser_id == userInfo.publisher_id ) {

                            if ( commentData2.sns_user.publisher_id == this_style_publiser_id ) {
                                type_2_holder.ll_my.setVisibility(View.VISIBLE);
                            } else {
                                type_2_holder.ll_my.setVisibility(View.GONE);
                            }

                        }else {


                            type_2_holder.ll_my.setVisibility(View.GONE);
                        }

                    }


                    /**
                     * status - show or else
                     */
                    if (commentData2.content != null) {

                        if (commentData2.status.equals("show")) {

                            type_2_holder.tv_do_nested.setVisibility(View.VISIBLE);
                            type_2_holder.tv_contents.setTextColor(ContextCompat.getColor(context, R.color.black));



                            // The target author's name is joined to the text by three spaces; with
                            // the name "abc" the string is "abc   hello", and the spans below
                            // cover only indices 0 to 3.
                            String targetString = commentData2.parent + "   " + commentData2.content;
                            int length = commentData2.parent.length();

                            Spannable spannableString = new SpannableString(targetString);

                            // The typeface is loaded from the assets on every bind of a shown
                            // reply.
                            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf");
                            ForegroundColorSpan color_span = new ForegroundColorSpan(context.getResources().getColor(R.color.gray600));



                            // 답글 대상 이름 부분만 회색, 별도 서체로 표시
                            spannableString.setSpan(color_span, 0,length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            spannableString.setSpan(new CustomTypefaceSpan("", typeface), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The leading margin gives wrapped lines an indent of as many pixels
                            // as the name has characters, for example 3 px for "abc", while the
                            // first line starts at 0.
                            spannableString.setSpan(new LeadingMarginSpan.Standard(0,length), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);



                            type_2_holder.tv_contents.setText(spannableString);

                        }
                        else {

                            type_2_holder.tv_do_nested.setVisibility(View.GONE);
                            type_2_holder.tv_delete.setVisibility(View.GONE);
                            type_2_holder.tv_contents.setTextColor(ContextCompat.getColor(context, R.color.gray500));
                            type_2_holder.tv_contents.setText("삭제된 댓글 입니다.");
                        }
                    }


                    /**
                     * 시간 - 날짜 계산을 위한 구성
                     * 1. 타임포맷 만들고
                     * 2. 타임존 적용
                     * 3. parse 함수 사용
                     */

                    try {

                        if (commentData2.created_at != null) {

                            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatForDate = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                            formatForDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date formatDate = formatForDate.parse(commentData2.created_at);

                            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatForTimeStamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                            formatForTimeStamp.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date stamp_Date = formatForTimeStamp.parse(commentData2.created_at);


                            Calendar nowDate = Calendar.getInstance();
                            nowDate.setTime(new Date());

                            Calendar writeDate = Calendar.getInstance();
                            writeDate.setTime(formatDate);


                            long diffSec = (nowDate.getTimeInMillis() - writeDate.getTimeInMillis()) / 1000;

                            long diffDays = diffSec / (24 * 60 * 60);

                            String formattedTime = Api.formatTimeString(stamp_Date.getTime(), (int) diffDays);

                            type_2_holder.tv_date.setText(formattedTime);

                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }



                    // Heart icon reflects the row's is_liked flag, which setLike flips locally.
                    if (commentData2.is_liked) {
                        type_2_holder.iv_btn_heart.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_like_sel));
                    } else {
                        type_2_holder.iv_btn_heart.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_like_nor));
                    }


                    /**
                     * 좋아요 수
                     */
                    if (commentData2.likes_count == 0) {

                        type_2_holder.ll_heart.setVisibility(View.GONE);
                    } else {

                        type_2_holder.ll_heart.setVisibility(View.VISIBLE);
                        type_2_holder.tv_count.setText(String.valueOf(commentData2.likes_count + "개"));

                    }

                    // Same like handling as on root rows: the count's visibility is decided again
                    // after setLike has changed likes_count.
                    type_2_holder.ll_heart_btn.setOnClickListener(v-> {
                        setLike(commentData2,type_2_holder.iv_btn_heart,type_2_holder.tv_count);
                        type_2_holder.ll_heart.setVisibility(commentData2.likes_count == 0 ? View.GONE : View.VISIBLE);

                    });


                    // The header flag, set by load_reply and add_nested_commnet, controls the top
                    // border of the reply.
                    if ( data.get(position).header) {
                        type_2_holder.nested_border.setVisibility(View.VISIBLE);
                    } else {
                        type_2_holder.nested_border.setVisibility(View.GONE);
                    }



                    type_2_holder.tv_do_nested.setOnClickListener(v-> {

                        if ( userInfo.isValid() ) {

                            /**
                             * 답글의 답글 달기
                             * 1. 키보드를 띄우고 edittext 에 focus
                             * 2. 답글 작성 flag 및 대상 item position 저장
                             */

                            if ( !is_keyboard_up ) {

                                Api.showKeyboard(mContext);
                                edit_content.requestFocus();

                            }
                            // Only the reply-of-reply flag is set; both flags still lead to
                            // add_nested_commnet when the write button is pressed.
                            is_write_nested = false;
                            is_write_nested_nested = true;
                            current_click_item_position = position;



                            // The banner is filled 180 ms later by NestedNestedRunnable.
                            new Handler().postDelayed(new NestedNestedRunnable(this,commentData2), 180);


                        } else {

                            PMDialog.showAlert_P(mContext, StringResManager.instance(mContext).getString(R.string.confirm_alert_need_login), "취소", "확인", new Runnable() {
                                @Override
                                public void run() {
                                    if (mContext instanceof RedirectActivity) {
                                        RedirectActivity act = (RedirectActivity) mContext;
                                        act.onClickLogin(null);
                                    }
                                }
                            });

                        }
                    });


                    type_2_holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            if ( userInfo.isValid() ) {


                                if ( is_keyboard_up ) {

                                    Api.hideKeyboard(mContext,type_2_holder.itemView);
                                }
                                current_click_item_position = position;
                                // A long press on one's own reply opens no sheet.
                                if (commentData2.sns_user.publisher_id == userInfo.publisher_id) {

//                                  본인이 작성한 답글은 바텀시트를 띄우지 않음

                                }
//                              다른 user 가 작성한 content
                                else {

                                    if ( this_style_publiser_id == userInfo.publisher_id ) {

                                        // The manager looking at someone else's reply gets the
                                        // publisher and pin flags.
                                        call_reply_bottom_sheet(context, commentData2, false, true, true, false);

                                    }else {

                                        call_reply_bottom_sheet(context, commentData2, false, true, false, false);
                                    }

                                }

                            }


                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });

                    break;


                case TYPE_REPLY_EMPTY:

                    break;




            }
        }

        @Override
        public int getItemCount() {
            // Until load_reply assigns a list there are no rows.
            if ( data == null ) {
                return 0;
            }
            return data.size();
        }




    }


    /**
     *  열려 있는 StyleDetailFragment 의 댓글 영역을 현재 리스트 데이터로 갱신함.
     */
    private void reload_style_detail_comment_section() {

        // Outside a RedirectActivity nothing is refreshed.
        if ( mContext instanceof RedirectActivity ) {

            int size = ((RedirectActivity) mContext).fragMap.size();
            // Asks fragMap for every i from 0 up to and including its size, skips null results,
            // and gives each StyleDetailFragment found the adapter's current list.
            for ( int i = 0; i <= size; i++ ) {

                Fragment fragment =  ((RedirectActivity) mContext).fragMap.get(i);
                if ( fragment != null) {
                    if ( fragment instanceof StyleDetailFragment ) {
                        ((StyleDetailFragment) fragment).load_comment(getListData());
                    }
                }
            }

        }

    }


    private void initLoading() {
        // A translucent, title-less dialog showing the gray circular loading layout.
        loading = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.custom_loading_dialog_circle_top_gray);
    }

    public void show_loading() {
        if ( loading != null) loading.show();
    }

    public void hide_loading() {
        if ( loading != null) loading.dismiss();
    }


}
