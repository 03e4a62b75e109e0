/*
 * Shows the comment thread for one recipe and lets the signed-in user post, copy, delete or report
 * comments through a JSON HTTP API. onCreate reads the recipe token and publisher id from the
 * intent extras and builds the loading dialog and AQuery worker in get(). It then wires the list
 * and input box and pages comments in through requestCommentData and loadCommentData, which append
 * to the shared replies list that the adapter renders. last_comment_id is the paging cursor:
 * initData resets it to 0, each parsed page moves it forward, and it gates further loads on
 * scroll. Posting, deleting and reporting each send the user's credentials plus a cached device
 * UUID and app version, show a toast with the outcome, and pass the response on to the caller's
 * callback only on success.
 */
package com.bradeno.wifetable;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cocosw.bottomsheet.BottomSheet;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.Reply;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.ui.SwipeToAction;
import com.bradeno.wifetable.util.MLRunnable;
import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyActivity extends FragmentActivity {

	public final boolean DEBUG = false;
	/**
	 * The base server address comes from the wifetable.server system property, with a built-in
	 * default. Every endpoint URL below is this base plus Api_Prefix plus a path such as
	 * /comment/list.
	 */
	public final String Api_WTable_URL = System.getProperty("wifetable.server", "https://www.recipes.example");
	String Api_Prefix = "/api_v2";

	// comment
	RecyclerView recyclerView;
	ReplyAdapter adapter;
	SwipeToAction swipeToAction;
	EditText editReply;
	private String recipe_token;
	private String publisher_id;

	/**
	 * Rows for the list view. The list is passed to the adapter when the adapter is built and on
	 * every setData call. loadCommentData, addReply and removeReply change it, and each change is
	 * followed by an adapter notification so the view stays in step.
	 */
	List<Reply> replies = new ArrayList();
	/**
	 * Placeholder row shown when there are no comments. The same instance is re-added whenever the
	 * list would otherwise be empty. addComment checks for its "nocomment" id to know it must
	 * clear the list before inserting the first real comment.
	 */
	final Reply no_comment = new Reply("nocomment", "", "", "", false, false, "");
	
	/**
	 * Paging cursor. 0 means no page has been parsed since the last reset. Otherwise it holds the
	 * id of the last comment parsed, which is sent as comment_id to fetch the next page. Rows
	 * added locally by addReply do not move it.
	 */
	private int last_comment_id = 0;

    private BottomSheet sheet = null;
    public void close(View view) {
    	close();
    }
 
    
    
    //////////////////////////////////////////////
    // AQuery Method
    /////////////////////////////////////////////
    private Context mContext = null;
    private AQuery aqWorker = null;
    
    private void setAqWorker(Context c) {
    	aqWorker = new AQuery(c);
    }
    
    /**
     * The loading dialog's cancel listener calls this. It does nothing until get() has created the
     * worker.
     */
    public void ajaxCancel() {
    	if (aqWorker!=null) {
    		aqWorker.ajaxCancel(); 
    	}
    }
    
    public void ajaxRequest(String url, AjaxCallback<JSONObject> ajaxCallback) {
    	// Every request made here first cancels outstanding AQuery requests. Add, delete and
    	// report call aqWorker directly, so they do not cancel a page that is still loading.
    	// get() must have created aqWorker before this is called.
    	aqWorker.ajaxCancel();
    	aqWorker.ajax(url, JSONObject.class, ajaxCallback);
    }
    
    /**
     * This overload uses the same cancel-then-send pattern with form parameters.
     * requestCommentData uses it, so a new page request replaces any list request still in flight.
     */
    public void ajaxRequest(String url, Map<String, Object> param, AjaxCallback<JSONObject> ajaxCallback) {
    	aqWorker.ajaxCancel();
    	aqWorker.ajax(url, param, JSONObject.class, ajaxCallback);
    }
    
    /**
     * Must run before any request method, because it creates aqWorker; onCreate calls it right
     * after setContentView. It also builds the full-screen translucent loading dialog. The
     * dialog's show and dismiss listeners start and stop the spinner and shake animation, and
     * cancelling it aborts pending requests.
     */
    public void get(final Context c)
    {
    	setAqWorker(c);
    	
	    loading = new Dialog(c, android.R.style.Theme_Translucent_NoTitleBar);
	    loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    loading.setContentView(R.layout.load_more_dialog);
	    // Touches outside the dialog do not dismiss it, so only an explicit cancel reaches the
	    // cancel listener below.
	    loading.setCanceledOnTouchOutside(false);
    
	    loading.setOnShowListener(new OnShowListener(){
			@Override
			public void onShow(DialogInterface dialog) {
				
                // 아이콘 회전
				ProgressWheel wheel = (ProgressWheel) loading.findViewById(R.id.loading_progress);
				// The guard stops a second spin if the dialog is shown while the wheel is still
				// running. The shake animation is attached only when a spin actually starts.
				if (wheel != null && !wheel.isSpinning()) {
					wheel.spin();

					Animation shake = AnimationUtils.loadAnimation(c, R.anim.shake);
					
					if(shake != null) {
		 				View image_top = loading.findViewById(R.id.loading_top);
		 				image_top.setAnimation(shake);
					}
				}
			}
	    });
	    loading.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				
				ProgressWheel wheel = (ProgressWheel) loading.findViewById(R.id.loading_progress);
				// The animation is cleared only if the wheel was spinning, which mirrors onShow,
				// where it is set only when the spin starts.
				if (wheel != null && wheel.isSpinning()) {
					wheel.stopSpinning();
					if (loading != null) {
						loading.findViewById(R.id.loading_top).clearAnimation();
					}
				}
				
			}
	    });
	    loading.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog stops outstanding requests on the shared worker.
				ajaxCancel();
			}
		});
	    
	    // Tints the dialog window's status bar black. On versions before Lollipop the helper does
	    // nothing.
	    setStatusBarColor(loading.getWindow(), ContextCompat.getColor(c, R.color.black));
    }    
  
 // Lollipop 이상, 스테이터스 바 부분 색변경하는 메서드
    public void setStatusBarColor(Window w, int color) {
    	// Status bar colouring needs API 21. The system-bar-background flag must be set, or the
    	// window does not draw the chosen colour.
    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){

    		Window window = w;

    		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

    		// finally change the color  
    		window.setStatusBarColor(color);

    	}
    }
    
  //////////////////////////////////////////////
  // Dialog
  //////////////////////////////////////////////
      
  private Dialog loading;
  
	/**
	 * The order here matters. get() must come before requestCommentData because it creates
	 * aqWorker. The adapter must exist before initData and the first page call setData on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reply);
		mContext = this;
		
		get(this);
		
		TextView comment_title  = (TextView) findViewById(R.id.comment_title);
		
        Bundle extras = getIntent().getExtras();
		// Without extras, recipe_token and publisher_id stay null. The list request then sends a
		// null recipe_token, and Integer.parseInt below throws NumberFormatException on the null
		// publisher id.
		if( extras != null ) 
		{
			recipe_token		=	extras.getString( "recipeToken" );
			publisher_id		=	extras.getString( "publisher_id" );
		}
		
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// A one-column grid lays rows out as a vertical list. The manager is kept so the
		// endless-scroll listener can read its scroll positions.
		GridLayoutManager manager = new GridLayoutManager(mContext, 1);
		recyclerView.setLayoutManager(manager);
		adapter = new ReplyAdapter(replies, mContext);
		recyclerView.setAdapter(adapter);
		
		// Both swipe callbacks only return true and both click callbacks are empty, so this
		// listener changes no items. Copy, delete and report are offered through
		// displayBottomSheet instead.
		swipeToAction = new SwipeToAction(recyclerView, new SwipeToAction.SwipeListener<Reply>() {
			@Override
			public boolean swipeLeft(Reply itemData) {
				return true;
			}

			@Override
			public boolean swipeRight(Reply itemData) {
				return true;
			}

			@Override
			public void onClick(Reply itemData) {
			}

			@Override
			public void onLongClick(Reply itemData) {
			}
		});
		// Clearing old scroll listeners leaves exactly one endless-scroll listener issuing page
		// loads.
		recyclerView.clearOnScrollListeners();
		recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(manager) {
			
			@Override
			public void onLoadMore(int current_page) {
				// Another page is requested only after a page has set the cursor. If the first
				// page came back empty, the cursor stays 0 and scrolling requests nothing more.
				if (last_comment_id > 0) {
					requestCommentData();
				}
			}
		});
		
		// initEdit wires the input first. initData then resets the cursor and the list, and the
		// first page is requested with no comment_id.
		initEdit();
		initData();
		requestCommentData();
		
		// Publisher ids above 1 show the warning snackbar. For example "2" shows it, while "1" or
		// "0" does not.
		if(Integer.parseInt(publisher_id)>1) {
			showCommentWarning();
			
		}
		
	}
	
	void showCommentWarning() {
		// LENGTH_INDEFINITE keeps the snackbar up until the delayed dismiss below, so it stays for
		// a fixed three seconds.
		Snackbar snackBar = Snackbar.make(recyclerView, StringResManager.instance(mContext).getString(R.string.mentor_comment_alert_message), Snackbar.LENGTH_INDEFINITE);
    	((Snackbar.SnackbarLayout) snackBar.getView()).setBackgroundColor(ContextCompat.getColor(mContext, R.color.comment_alert_bg));
    	snackBar.show();
    	
	    new Handler().postDelayed(() -> snackBar.dismiss(), 3000);
	}
	
    //////////////////////////////////////////////
    // Request Comment Data
    /////////////////////////////////////////////
    private void requestCommentData() {
    	// Credentials are added only for a valid user, so a signed-out user can still request the
    	// list.
    	UserInfo user = UserInfo.get(mContext);
    	
		Map<String, Object> ttt = new HashMap<String, Object>();
		
    	if (user.isValid()) {
			ttt.put("provider", user.provider);
			ttt.put("uid", user.userId);
			ttt.put("token", user.accessToken);
		}
		
		ttt.put("platform", "android");
		ttt.put("recipe_token", recipe_token);
		
		// comment_id is left out on the first page, when the cursor is 0. Afterwards it carries
		// the last loaded id, for example 1532, to ask for the next page.
		if (last_comment_id > 0) {
			ttt.put("comment_id", last_comment_id);
		}
		
		ajaxRequest(Api_WTable_URL + Api_Prefix + "/comment/list", ttt, new AjaxCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {

				super.callback(url, json, status);	
				
				// A transport error shows a toast but leaves the screen open. A response with
				// success false shows the same toast and then closes the activity.
				if (status.getError() != null && !status.getError().isEmpty()) {
					SquareToast.show(mContext, StringResManager.instance(mContext).getString(R.string.comment_load_error), Toast.LENGTH_SHORT);
				} else {
					
					try {
						boolean success = false;
						// getBoolean throws if the success key is missing. The exception lands in
						// the catch below, which only logs it and leaves the list unchanged.
						success = json.getBoolean("success");
						
						if (success) {
							loadCommentData(json);
						}
						else {
							SquareToast.show(mContext, StringResManager.instance(mContext).getString(R.string.comment_load_error), Toast.LENGTH_SHORT);
							finish();
						}																					

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		});
    }

    
    //////////////////////////////////////////////
    // Load Comment Data
    /////////////////////////////////////////////
	private void loadCommentData(JSONObject json) {
		
		// Appends one page of comments to replies and refreshes the adapter, or adds the
		// placeholder when there is nothing to show.
		if (json == null) return;
		
		JSONArray data_parsing = null;
		try {
			
			if (json.has("data")) {
				
				data_parsing = json.getJSONArray("data");
				
				// The placeholder goes in only for an empty first page. An empty later page adds
				// nothing, so the rows already loaded stay as they are.
				if (data_parsing.length() == 0 && last_comment_id == 0){
					//no_comment
	            	replies.add(no_comment);
				} else {
					
					// 코멘트 아이템 만들기
					for (int i = 0; i < data_parsing.length(); ++i) {

						// 콘텐트 아이템 JSON
						JSONObject jsonItem = data_parsing.getJSONObject(i);
						
		            	// Each field is read strictly. A missing key throws JSONException, which
		            	// ends the loop and skips setData. Rows added before the failure stay in
		            	// replies, and the empty catch reports nothing.
		            	replies.add(new Reply(jsonItem.getString("id"), 
		            			getThumbImg(jsonItem.getString("profile_image")),
		            			jsonItem.getString("name"),
		            			jsonItem.getString("content"),
		            			jsonItem.getBoolean("is_admin"),
		            			jsonItem.getBoolean("is_auth"),
		            			dateToString(jsonItem.getString("created_at"))));
						
						// The cursor advances on every row, so after the loop it holds the id of
						// the last array element. For example, ids 40, 39, 38 leave it at 38.
						last_comment_id = jsonItem.getInt("id");
					}
				}
				
				// 데이터 셋터 호출
				adapter.setData(replies); 
				
			} 
			else {
				// A response with no data key shows the placeholder only when nothing has been
				// loaded yet.
				if(replies.size() == 0 && last_comment_id == 0) {
	            	replies.add(no_comment);
	            	adapter.setData(replies);
				}
			}
			
        } catch (JSONException e) {
        	
        }				
	}
	
	/**
	 * Turns a UTC timestamp such as 2020-01-02T03:04:05.678Z into a relative label (hours ago,
	 * minutes ago or a moment ago). Once the computed gap reaches a day, it returns an MM.dd HH:mm
	 * date instead. Any parse failure returns an empty string.
	 */
	private String dateToString(String str_created_date)
	{
		String strReturn = "";
		
		long longDate = 0;
		
		try
		{
			// UTC 기준으로 파싱
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			Date date = format.parse(str_created_date);
	        long longDate1 = date.getTime();
		
	        long system_time = System.currentTimeMillis();
	        long add_time = 1000 * 60 * 60 * 9; //9시간을 뺌
	        // The gap is the current time minus nine hours minus the creation time, in
	        // milliseconds. It is then read back as a calendar date, and its month, day, hour and
	        // minute fields are used as elapsed time. For example, with a UTC default zone a gap
	        // of 2 h 30 min reads as 1970-01-01 02:30, giving month 0, day 1, hour 2.
	        longDate = (system_time - add_time) - longDate1; // 현재 - 작성 시간 = 시간 차이
	        
		    Calendar cal = Calendar.getInstance();
	        cal.setTimeInMillis(longDate);
	        
	        int date_n = cal.get(Calendar.MONTH);
	        int date_d = cal.get(Calendar.DATE);
	        // Calendar.HOUR_OF_DAY is the 24-hour field, so its range is 0 to 23.
	        int date_h = cal.get(Calendar.HOUR_OF_DAY);
	        int date_m = cal.get(Calendar.MINUTE);

	        // Month above 0 or day above 1 means the gap, read this way, has reached at least a
	        // full day.
	        if (date_n > 0 || date_d > 1) { // 하루 지나면, 날짜 표시
	            // A creation time later than the device clock gets the moment-ago label instead of
	            // a date.
	            if (system_time - longDate1 < 0)
	                strReturn = getString(R.string.ago_moment);
	            else {
	                cal.setTimeInMillis(longDate1);
	                // The absolute date uses the device's default time zone and locale.
	                SimpleDateFormat sdfLocale = new SimpleDateFormat("MM.dd HH:mm");
	                strReturn = sdfLocale.format(cal.getTime());
	            }
	        } else {
	            // Under a day, the largest non-zero unit wins. A gap of 3 h 20 min gives 3 with
	            // the hour label, 20 min gives 20 with the minute label, and less than a minute
	            // gives the moment label.
	            if (date_h > 0) {
	                strReturn = date_h + getString(R.string.ago_hour);
	            } else if (date_m > 0) {
	                strReturn = date_m + getString(R.string.ago_min);
	            } else {
	                strReturn = getString(R.string.ago_moment);
	            }
	        }	
		}
		catch(Exception e)
		{
			// Parse errors are only logged, so the caller receives the empty initial string.
			e.printStackTrace();
		}
        
        return strReturn;
        
	}

	@Override
	protected void onDestroy() {
	    	super.onDestroy(); // Always call the superclass
	    	
	}
	
	
    /**
     * Builds a bottom sheet for one comment. Comments whose getIsAuth is true get the delete menu
     * (copy or delete); all others get the report menu (copy or report).
     */
    public void displayBottomSheet(Reply reply) {
    	
    	if(reply.getIsAuth() == true) {
			  sheet = new BottomSheet.Builder(ReplyActivity.this).sheet(R.menu.delete).listener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case R.id.copy:
							copy_clipboard(reply.getContent());
							break;
						case R.id.delete:
							
							// removeReply runs only on deleteComment's success path, because that
							// method passes the response to this callback only when the server
							// reports success.
							deleteComment(mContext, reply.getId(), new AjaxCallback<JSONObject>() {

								@Override
								public void callback(String url, JSONObject json, AjaxStatus status) {

									super.callback(url, json, status);
									
									// Remove reply
									removeReply(reply); 
								}
							});
							
							break;
						}
					}
				}).show();
    	} else {
			  sheet = new BottomSheet.Builder(ReplyActivity.this).sheet(R.menu.report).listener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case R.id.copy:
							copy_clipboard(reply.getContent());
							break;
						case R.id.report:
							
							// value and message are fields of the MLRunnable that are read when it
							// runs. They are passed to the server as report_type and content.
							MLAlertDialog.showReportAlert(mContext, reply, new MLRunnable() {
								
								@Override
								public void run() {
									super.run();
									
									// This inner callback only calls super, so the toast raised
									// inside reportComment is all the user sees.
									reportComment(mContext, reply.getId(), value, message, new AjaxCallback<JSONObject>() {
										@Override
										public void callback(String url, JSONObject json, AjaxStatus status) {
											super.callback(url, json, status);
										}
									});
									
								}
							});
							
							break;
						}
					}
				}).show();
    	}
		  
    }
        
	/**
	 * Returns the position the item had, or -1 if it was not in the list. When the last comment
	 * goes, the placeholder is inserted and the whole list refreshed instead of sending a single
	 * removal notice.
	 */
	public int removeReply(Reply item) {


		int position = replies.indexOf(item);
		replies.remove(item);
		

		if (replies.size() == 0){ // 없음 표기
			replies.add(no_comment);
			adapter.setData(replies); 
		} else {
			adapter.notifyItemRemoved(position);
		}
		return position;
	}
        
    /**
     * Inserts at idx, notifies only that position and scrolls to it. addComment passes
     * replies.size(), so new comments appear at the end.
     */
    private void addReply(int idx, Reply add_reply)
    {
		replies.add(idx, add_reply);
		
		adapter.notifyItemInserted(idx);
		
		recyclerView.scrollToPosition(idx);
    }
	 
	private void initEdit() {
		
		editReply = (EditText) findViewById(R.id.edit_reply);
		
		// 리턴키 입력 리스너
		editReply.setOnEditorActionListener(new OnEditorActionListener() 
	    {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) 
            {
                // Returning false lets the editor continue its default handling after the comment
                // is posted.
                if (actionId == EditorInfo.IME_ACTION_DONE)  // 리턴키입니다.
                {
                	// 키보드 
                	editReply.setCursorVisible(false);
                	editReply.clearFocus();
                	
                	addComment(view);
                }
                return false;
            }
        });
		
		
		
		// Touching the field brings the cursor back after posting had hidden it. Returning false
		// keeps normal touch handling, so focus and the keyboard still work.
		editReply.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

            	// 키보드 
            	editReply.setCursorVisible(true);
				
				return false;
			}
		});
		
		editReply.setOnFocusChangeListener(new OnFocusChangeListener() { 
			 @Override
			 public void onFocusChange(View view, boolean hasFocus) {
			  switch(view.getId()) {
			  case R.id.edit_reply:
			   // Losing focus, whether from clearFocus in this class or from the list touch
			   // handler, hides the soft keyboard.
			   if (!hasFocus) {
		        InputMethodManager imm =  (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			   }
			   break;
			   default:
			   break;
		        }
			 }
		});
		
		recyclerView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction())
		        {
		        // Touch screen pressed
		        case MotionEvent.ACTION_DOWN:
		        	// A press anywhere on the list takes focus from the input, and the focus
		        	// listener then closes the keyboard. Returning false keeps scrolling working.
		        	editReply.clearFocus();
		            break;
		        case MotionEvent.ACTION_UP:
		            break;
		        case MotionEvent.ACTION_CANCEL:
		            break;
		        case MotionEvent.ACTION_OUTSIDE:
		            break;
		        default:
		        }   
		        return false;
			}
		});
		
		ImageView btn_comment_input = (ImageView)findViewById(R.id.btn_comment_input);
		
		if (btn_comment_input != null) {
			btn_comment_input.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// The button posts on release. Down dims it to half alpha, up restores it and
					// posts, and cancel only restores it. Returning true claims the gesture, so
					// the later up event reaches this listener.
					switch (event.getActionMasked())
					{
					case MotionEvent.ACTION_DOWN:
						v.setAlpha(0.5f);
						break;
					case MotionEvent.ACTION_UP:
						v.setAlpha(1.0f);
						addComment(v);
						break;
					case MotionEvent.ACTION_CANCEL:
						v.setAlpha(1.0f);
						break;
					}
					
					return true;
				}
			});
		}
	}

	/**
	 * The input is cleared before sending, so the text is gone even if the request fails later.
	 * Empty text only shows a toast. A signed-out user only gets a log line, and nothing is sent.
	 */
	public void addComment(View view) {
		final String content = editReply.getText().toString();
		
		editReply.setText("");
		editReply.setCursorVisible(false);
		editReply.clearFocus();
		
		
		if (content.isEmpty()) {
			SquareToast.show(mContext, StringResManager.instance(mContext).getString(R.string.comment_blank_text), Toast.LENGTH_SHORT);
		} else {
			UserInfo userInfo = UserInfo.get(mContext);
			
			if (userInfo.isValid()) {
				
				addComment(mContext, recipe_token, content, new AjaxCallback<JSONObject>() {
					
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						
						super.callback(url, json, status);
						
						try {
							// This callback runs only after addComment(Context, ...) saw success,
							// so the response is expected to carry the new comment's id.
							final String id = json.getString("id");
							
							Handler handler = new Handler();  
						    // A zero delay still defers the list update to a later message on this
						    // thread's looper.
						    handler.postDelayed(new Runnable()  
						    {  
						        @Override  
						        public void run()  
						        {  

						        	// When only the placeholder is showing, initData clears it
						        	// first. This also resets the paging cursor to 0.
						        	if (replies.size() == 1 && replies.get(0).getId().equals("nocomment"))
						        		initData();  // no comment 클리어

						        	// The new row is built locally from the saved profile with the
						        	// moment-ago label and with getIsAuth true, so its bottom
						        	// sheet offers delete.
						        	addReply(replies.size(), 
						        			new Reply(id, userInfo.profile_image, userInfo.nickName, content, userInfo.is_admin, true, StringResManager.instance(mContext).getString(R.string.ago_moment)));
						        	
						        }  
						    }, 0);  
						    

						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
						
					}
				});
				
			} else {
				Log.d("_DEBUG_", "로그인이 필요한 기능입니다.");
			}
		}
	}

	@Override
	public void onBackPressed() {

		// Hides the keyboard if it is accepting text. close() then resets the list and finishes
		// the activity itself instead of calling super.
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if (imm.isAcceptingText()) {
		    imm.hideSoftInputFromWindow(editReply.getWindowToken(),0);
		}
		close();
	}
	
	/**
	 * Resets the cursor to 0, empties replies and then refreshes the adapter if it exists. The
	 * null checks let it run before the adapter is built.
	 */
	private void initData() {
		
		// 코멘트 초기화
		last_comment_id = 0;
		if (replies != null) {
			replies.clear();
		}
		// 데이터 셋터 호출
		if (adapter != null) {
			adapter.setData(replies); 
		}
		
	}

	private void close() {

		// 코멘트 초기화
		initData();
		
		finish();
	}
        
    /**
     * Sends directly on aqWorker, so a list page still in flight is not cancelled. An error status
     * or a null body shows a toast with the status message, and success false shows the server's
     * err_msg. On success it shows a toast and passes the response on to callBack. retry(3) asks
     * AQuery to repeat the request when it fails.
     */
    public void addComment(Context c, final String recipeToken, String text, final AjaxCallback<JSONObject> callBack) {
			               
		final Context context = c;
		String url = Api_WTable_URL + Api_Prefix + "/comment/add";
	
		UserInfo user = UserInfo.get(mContext);
	
		Map<String, Object> ttt = new HashMap<String, Object>();

		ttt.put("provider", user.provider);
		ttt.put("uid", user.userId);
		ttt.put("token", user.accessToken);
	
		ttt.put("recipe_token", recipeToken);
		ttt.put("content", text);
	
		ttt.put("uuid", ReplyActivity.this.getUUID(context));
		ttt.put("app_version", getVersion(context));
	
		aqWorker.ajax(url, ttt, JSONObject.class, new AjaxCallback<JSONObject>() {
	
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
	
				// && binds tighter than ||, so this reads: an error string is present and
				// non-empty, or the body is null.
				if (status.getError() != null && !status.getError().isEmpty() || json == null) { 
					// error message
					SquareToast.show(context, 
							StringResManager.instance(mContext).getString(R.string.err_msg_comment_add) + status.getMessage(), 
							Toast.LENGTH_SHORT);
				}
				else {
					try {
						boolean success = false;
	
						if (json != null) {
							success = json.getBoolean("success");
						}
	
						if (success) {
							
							SquareToast.show(context, 
									StringResManager.instance(mContext).getString(R.string.comment_add_success), 
									Toast.LENGTH_SHORT);
							
							if (callBack != null) {
								callBack.callback(url, json, status);
							}
						}
						else {
							// If err_msg is missing, this line throws, and the catch shows the
							// generic add error with the exception text.
							String errMsg = StringResManager.instance(mContext).getString(R.string.err_msg_comment_add) + "\n" + json.getString("err_msg");
						
							SquareToast.show(context, errMsg, Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						
						String errMsg = StringResManager.instance(mContext).getString(R.string.err_msg_comment_add) + e.getLocalizedMessage();
						SquareToast.show(context, errMsg, Toast.LENGTH_SHORT);
					}
				}
			}
		}.retry(3));
	}
	
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 코멘트 삭제
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void deleteComment(Context c, String comment_id, final AjaxCallback<JSONObject> callBack) {
		               
		final Context context = c;
		
		// Follows the same flow as adding a comment. callBack runs only on success, which lets
		// displayBottomSheet remove the row only after the server confirms the delete.
		String url = Api_WTable_URL + Api_Prefix + "/comment/del";
	
		UserInfo user = UserInfo.get(c);
	
		Map<String, Object> ttt = new HashMap<String, Object>();
	
		ttt.put("provider", user.provider);
		ttt.put("uid", user.userId);
		ttt.put("token", user.accessToken);
		ttt.put("comment_id", comment_id);
	
		ttt.put("uuid", getUUID(context));
		ttt.put("app_version", getVersion(context));
	
		aqWorker.ajax(url, ttt, JSONObject.class, new AjaxCallback<JSONObject>() {
	
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
	
				if (status.getError() != null && !status.getError().isEmpty() || json == null) { 
					// error message
					SquareToast.show(context, 
							StringResManager.instance(mContext).getString(R.string.err_msg_comment_del) + status.getMessage(), 
							Toast.LENGTH_SHORT);
				}
				else {
					try {
						boolean success = false;
						
						success = json.getBoolean("success");
						
						if (success) {
							SquareToast.show(context, 
									StringResManager.instance(mContext).getString(R.string.comment_del_success), 
									Toast.LENGTH_SHORT);
		
							if (callBack != null) {
								callBack.callback(url, json, status);
							}
						}
						else {
							String errMsg = StringResManager.instance(mContext).getString(R.string.err_msg_comment_del) + "\n" + json.getString("err_msg");
						
							SquareToast.show(context, errMsg, Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						
						String errMsg = StringResManager.instance(mContext).getString(R.string.err_msg_comment_del) + e.getLocalizedMessage();
						
						SquareToast.show(context, errMsg, Toast.LENGTH_SHORT);
					}
				}
			}
		}.retry(3));
	}

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
 	// 코멘트 신고를 위함
     /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void reportComment(Context c, String comment_id, int report_type, String content, final AjaxCallback<JSONObject> callBack) {
		               
		final Context context = c;
		
		// On success the server's own message text is shown. On failure, err_code is mapped
		// through getApiErrorMsg, and unknown codes fall back to the generic report error.
		String url = Api_WTable_URL + Api_Prefix + "/comment/report";
	
		UserInfo user = UserInfo.get(c);
	
		Map<String, Object> ttt = new HashMap<String, Object>();
	
		ttt.put("provider", user.provider);
		ttt.put("uid", user.userId);
		ttt.put("token", user.accessToken);
		ttt.put("comment_id", comment_id);
		ttt.put("report_type", report_type);
	
		ttt.put("uuid", getUUID(context));
		ttt.put("app_version", getVersion(context));

		// 신고 타입 4일 때만 내용을 함께 보냄
		if (report_type == 4) {
			ttt.put("content", content);
		}
	
		aqWorker.ajax(url, ttt, JSONObject.class, new AjaxCallback<JSONObject>() {
	
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
	
				if (status.getError() != null && !status.getError().isEmpty() || json == null) { 
					// error message
					SquareToast.show(context, 
							StringResManager.instance(mContext).getString(R.string.err_msg_comment_report) + status.getMessage(), 
							Toast.LENGTH_SHORT);
				}
				else {
					try {
						boolean success = false;
						success = json.getBoolean("success");

						if (success) {
							String message = json.getString("message");
							
							SquareToast.show(context, 
									message, 
									Toast.LENGTH_SHORT);
		
							if (callBack != null) {
								callBack.callback(url, json, status);
							}
						} else {
							String err_code = json.getString("err_code");
							String errMsg = getApiErrorMsg(err_code);
							if (errMsg == null) {
								errMsg = StringResManager.instance(mContext).getString(R.string.err_msg_comment_report);
							}
							SquareToast.show(context, errMsg, Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						// A missing message or err_code key is only logged, and no toast appears.
						e.printStackTrace();
					}
				}
			}
		}.retry(3));
	}
    
    // UUID 얻어오기
    private String uuid = "";
    /**
     * Returns a device id cached in the default preferences under CacheDeviceID. On first use it
     * derives a name-based UUID from ANDROID_ID, or from the telephony device id, or else makes a
     * random one. It stores the result so later calls find the cached value.
     */
    public String getUUID(Context c)
    {
        UUID result = null;

        if (nullOrEmpty(uuid)) {
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
	
	        String uuid = sp.getString("CacheDeviceID", "");
	
	        if (uuid != "")
	            result = UUID.fromString(uuid);
	        else
	        {
	            // 캐시 없는 경우 UUID 얻어오기
	            String myAndroidDeviceId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
	            try {
	                if (!nullOrEmpty(myAndroidDeviceId))
	                {
	                    // nameUUIDFromBytes hashes the bytes into a version 3 UUID, so the same
	                    // ANDROID_ID always gives the same id.
	                    result = UUID.nameUUIDFromBytes(myAndroidDeviceId.getBytes("utf8"));
	                }
	                else
	                {
	                    final TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
	                    final String tmDevice = tm.getDeviceId();

	                    if (tmDevice != null) {
	                        result = UUID.nameUUIDFromBytes(tmDevice.getBytes("utf8"));
	                    } else {
	                        result = UUID.randomUUID();				
	                    }
	                }
	            } catch (UnsupportedEncodingException e) {
	                throw new RuntimeException(e);
	            }
	        }
	
	        // 캐시 발급
	        sp.edit().putString("CacheDeviceID", result.toString()).apply();
	
	        return result.toString();
        }
        
        return uuid;
    }
    
    /**
     * True for null or a zero-length string. A string of only spaces counts as non-empty.
     */
    public static boolean nullOrEmpty(String input) {
		return (input == null || input.isEmpty()) ? true : false;
	}
    
    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // 어플 버전 확인
    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    
	private String app_version = "";
    /**
     * Returns app_version when it is non-empty, otherwise the package's versionName. If the
     * package lookup fails, it returns an empty string.
     */
    public String getVersion(Context c) {
    	
    	if (!this.nullOrEmpty(this.app_version)) {
    		return this.app_version;
    	}
    	
        try {
            PackageInfo i = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return i.versionName;
        } catch(PackageManager.NameNotFoundException e) { 
        	e.printStackTrace();
        } 
        
        return "";
    }
    
    /**
     * Maps a listed API error code to its localized string. Any other code, for example ERR0010,
     * returns null, and reportComment then uses its generic message.
     */
    private String getApiErrorMsg(String err_code) {
    	String errMsg = null;

			if (err_code.equals("ERR0000")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0000);
			} else if (err_code.equals("ERR0001")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0001);
			} else if (err_code.equals("ERR0002")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0002);
			} else if (err_code.equals("ERR0003")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0003);
			} else if (err_code.equals("ERR0004")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0004);
			} else if (err_code.equals("ERR0005")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0005);
			} else if (err_code.equals("ERR0006")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0006);
			} else if (err_code.equals("ERR0007")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0007);
			} else if (err_code.equals("ERR0008")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0008);
			} else if (err_code.equals("ERR0009")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0009);
			} else if (err_code.equals("ERR0014")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0014);
			} else if (err_code.equals("ERR0015")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0015);
			} else if (err_code.equals("ERR0016")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0016);
			} else if (err_code.equals("ERR0017")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0017);
			} else if (err_code.equals("ERR0018")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0018);
			} else if (err_code.equals("ERR0019")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0019);
			} else if (err_code.equals("ERR0020")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0020);
			} else if (err_code.equals("ERR0021")) {
				errMsg = StringResManager.instance(mContext).getString(R.string.ERR0021);
			}

			return errMsg;
    }
 
       
    // 댓글 썸네일 Json 취득
    public String getThumbImg(String originalJSONObject) {
    	
    	// profile_image arrives as a JSON string nested inside the comment, and its thumb_img
    	// field is pulled out here. Malformed text or a missing field gives an empty string.
    	String thumbImg = "";
	 	try {
			JSONObject jobj = new JSONObject(originalJSONObject);
			thumbImg = jobj.getString("thumb_img");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	 	
	 	return thumbImg;
    }
    
    public void copy_clipboard(String content) {
		 	// content 클립보드 복사
		 	ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		 	// copy_comment is the clip's label. The clip holds the comment text, and a toast
		 	// confirms the copy.
		 	ClipData clip = ClipData.newPlainText("copy_comment", content);
		 	clipboard.setPrimaryClip(clip);
        	SquareToast.show(mContext, StringResManager.instance(mContext).getString(R.string.copy_comment_result_text), Toast.LENGTH_SHORT);
    }

}
