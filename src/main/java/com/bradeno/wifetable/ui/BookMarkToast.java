/*
 * Shows short toasts with custom views for bookmark, review, coupon, account, profile, like and
 * posting events. Every public method returns early on a null context, builds a toast with
 * makeText and an empty text, and gets its layout from bookmarkToastView. The toast is shown only
 * if that call returned a view. add and del use their own layouts at the top centre and keep the
 * duration they are given. All other methods share toast_custom_new, set the text of one TextView,
 * sit at the bottom across the full width and always last LENGTH_SHORT.
 */
package com.bradeno.wifetable.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;

public class BookMarkToast
{
  /**
   * Inflates the layout with no parent, so layout_* attributes on its root are not applied.
   * Returns null when the inflater service is unavailable, and the caller then shows nothing. The
   * context is not checked here, so each caller tests it for null first.
   */
  private static View bookmarkToastView (Context context, int layout)
  {
    LayoutInflater inf = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
    if (inf != null)
      return (inf.inflate (layout, null));

    return (null);
  }

  /**
   * Shows the toast_bookmark_add layout at the top centre for the given duration. Nothing appears
   * when the context is null or inflation fails.
   */
  public static void add (Context context, int duration)
  {
    if (context == null)
      return;

    // The empty text only satisfies makeText; setView below replaces the default toast view, so
    // this text is never displayed.
    Toast toast = Toast.makeText (context, "", duration);
    toast.setGravity (Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);    // 가운데 태그 적용. 좌표도 가운데
    View view = bookmarkToastView (context, R.layout.toast_bookmark_add);
    if (view != null)
    {
      toast.setView (view);
      toast.show();
    }
  }

  /**
   * Same steps as add, but with the toast_bookmark_del layout.
   */
  public static void del (Context context, int duration)
  {
    if (context == null)
      return;

    Toast toast = Toast.makeText (context, "", duration);
    toast.setGravity (Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);    // 가운데 태그 적용. 좌표도 가운데
    View view = bookmarkToastView (context, R.layout.toast_bookmark_del);
    if (view != null)
    {
      toast.setView (view);
      toast.show();
    }
  }

  /**
   * Shows a fixed bookmark-added message on the shared toast_custom_new layout. Every method from
   * here on follows these same steps and differs only in the text it sets.
   */
  public static void add_new (Context context, int duration)
  {
    if (context == null)
      return;

    // The value Api.dpToPixel returns for 80 becomes the y offset, which with BOTTOM gravity lifts
    // the toast that far above the bottom edge.
    int offset_y_dp = Api.dpToPixel (context, 80);
    Toast toast = Toast.makeText (context, "", duration);
    // FILL_HORIZONTAL stretches the toast across the width of the screen.
    toast.setGravity (Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, offset_y_dp);
    // Replaces the duration given to makeText, so the duration argument has no effect in this
    // method or in any later method.
    toast.setDuration (Toast.LENGTH_SHORT);
    View view = bookmarkToastView (context, R.layout.toast_custom_new);
    if (view != null)
    {
      // toast_custom_new must contain tv_toast_content. The lookup is used without a null check,
      // so a missing id throws a NullPointerException at setText.
      TextView content = (TextView) view.findViewById (R.id.tv_toast_content);

      content.setText ("레시피가 책갈피에 보관되었습니다.");

      toast.setView (view);
      toast.show();
    }
  }

  /**
   * Fixed bookmark-removed message on the shared bottom layout.
   */
  public static void del_new (Context context, int duration)
  {
    if (context == null)
      return;

    int offset_y_dp = Api.dpToPixel (context, 80);
    Toast toast = Toast.makeText (context, "", duration);
    toast.setGravity (Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, offset_y_dp);
    toast.setDuration (Toast.LENGTH_SHORT);
    View view = bookmarkToastView (context, R.layout.toast_custom_new);
    if (view != null)
    {
      TextView content = (TextView) view.findViewById (R.id.tv_toast_content);

      content.setText ("레시피가 책갈피에서 제외되었습니다");

      toast.setView (view);
      toast.show();
    }
  }

  /**
   * Fixed message saying the review was already written.
   */
  public static void review_write_already_done (Context context, int duration)
  {
    if (context == null)
      return;

    int offset_y_dp = Api.dpToPixel (context, 80);
    Toast toast = Toast.makeText (context, "", duration);
    toast.setGravity (Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, offset_y_dp);
    toast.setDuration (Toast.LENGTH_SHORT);
    View view = bookmarkToastView (context, R.layout.toast_custom_new);
    if (view != null)
    {
      TextView content = (TextView) view.findViewById (R.id.tv_toast_content);

      content.setText ("이미 작성한 리뷰입니다.");

      toast.setView (view);
      toast.show();
    }
  }

  /**
   * Fixed message saying the coupon download finished.
   */
  public static void coupon_down_complete (Context context, int duration)
  {
    if (context == null)
      return;

    int offset_y_dp = Api.dpToPixel (context, 80);
    Toast toast = Toast.makeText (context, "", duration);
    toast.setGravity (Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, offset_y_dp);
    toast.setDuration (Toast.LENGTH_SHORT);
    View view = bookmarkToastView (context, R.layout.toast_custom_new);
    if (view != null)
    {
      TextView content = (TextView) view.findViewById (R.id.tv_toast_content);

      content.setText ("쿠폰 다운로드가 완료되었습니다.");

      toast.setView (view);
      toast.show();
    }
  }

  /**
   * Fixed message saying the account number was copied.
   */
  public static void copy_account (Context context, int duration)
  {
    if (context == null)
      return;

    int offset_y_dp = Api.dpToPixel (context, 80);
    Toast toast = Toast.makeText (context, "", duration);
    toast.setGravity (Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, offset_y_dp);
    toast.setDuration (Toast.LENGTH_SHORT);
    View view = bookmarkToastView (context, R.layout.toast_custom_new);
    if (view != null)
    {
      TextView content = (TextView) view.findViewById (R.id.tv_toast_content);

      content.setText ("계좌번호가 복사되었습니다.");

      toast.setView (view);
      toast.show();
    }
  }

  /**
   * Fixed message saying the profile edit finished.
   */
  public static void profile_edit (Context context, int duration)
  {
    if (context == null)
      return;

    int offset_y_dp = Api.dpToPixel (context, 80);
    Toast toast = Toast.makeText (context, "", duration);
    toast.setGravity (Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, offset_y_dp);
    toast.setDuration (Toast.LENGTH_SHORT);
    View view = bookmarkToastView (context, R.layout.toast_custom_new);
    if (view != null)
    {
      TextView content = (TextView) view.findViewById (R.id.tv_toast_content);

      content.setText ("내 정보 수정이 완료되었습니다.");

      toast.setView (view);
      toast.show();
    }
  }

  /**
   * Builds a two-line message from the points earned and today's like count. Neither number is
   * checked, and the 10 is fixed text, not a limit this method compares against.
   */
  public static void SNSLike_Count (Context context, int duration, int today_count, int today_point)
  {
    if (context == null)
      return;

    int offset_y_dp = Api.dpToPixel (context, 80);
    Toast toast = Toast.makeText (context, "", duration);
    toast.setGravity (Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, offset_y_dp);
    toast.setDuration (Toast.LENGTH_SHORT);
    View view = bookmarkToastView (context, R.layout.toast_custom_new);
    if (view != null)
    {
      // For example, today_point 5 and today_count 3 give "5포인트가 적립되었습니다.", a newline, then "(오늘
      // 공감 횟수 3/10)".
      String str = today_point + "포인트가 적립되었습니다.\n(오늘 공감 횟수 " + today_count + "/10)";
      TextView content = (TextView) view.findViewById (R.id.tv_toast_content);

      content.setText (str);

      toast.setView (view);
      toast.show();
    }
  }

  /**
   * Fixed two-line message saying today's likes are used up.
   */
  public static void SNSLike_done (Context context, int duration)
  {
    if (context == null)
      return;

    int offset_y_dp = Api.dpToPixel (context, 80);
    Toast toast = Toast.makeText (context, "", duration);
    toast.setGravity (Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, offset_y_dp);
    toast.setDuration (Toast.LENGTH_SHORT);
    View view = bookmarkToastView (context, R.layout.toast_custom_new);
    if (view != null)
    {
      TextView content = (TextView) view.findViewById (R.id.tv_toast_content);

      content.setText ("오늘의 공감횟수가 소진되었습니다.\n내일 다시 시도해 주세요!");

      toast.setView (view);
      toast.show();
    }
  }

  /**
   * Fixed message saying a like cannot be cancelled.
   */
  public static void SNSLike_cancel (Context context, int duration)
  {
    if (context == null)
      return;

    int offset_y_dp = Api.dpToPixel (context, 80);
    Toast toast = Toast.makeText (context, "", duration);
    toast.setGravity (Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, offset_y_dp);
    toast.setDuration (Toast.LENGTH_SHORT);
    View view = bookmarkToastView (context, R.layout.toast_custom_new);
    if (view != null)
    {
      TextView content = (TextView) view.findViewById (R.id.tv_toast_content);

      content.setText ("좋아요 취소는 불가능합니다.");

      toast.setView (view);
      toast.show();
    }
  }

  /**
   * Fixed message saying a new post was registered.
   */
  public static void register_new_item (Context context, int duration)
  {
    if (context == null)
      return;

    int offset_y_dp = Api.dpToPixel (context, 80);
    Toast toast = Toast.makeText (context, "", duration);
    toast.setGravity (Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, offset_y_dp);
    toast.setDuration (Toast.LENGTH_SHORT);
    View view = bookmarkToastView (context, R.layout.toast_custom_new);
    if (view != null)
    {
      TextView content = (TextView) view.findViewById (R.id.tv_toast_content);

      content.setText ("새 게시글이 등록되었습니다.");

      toast.setView (view);
      toast.show();
    }
  }

  /**
   * Fixed message saying the URL is invalid.
   */
  public static void sns_url_error (Context context, int duration)
  {
    if (context == null)
      return;

    int offset_y_dp = Api.dpToPixel (context, 80);
    Toast toast = Toast.makeText (context, "", duration);
    toast.setGravity (Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, offset_y_dp);
    toast.setDuration (Toast.LENGTH_SHORT);
    View view = bookmarkToastView (context, R.layout.toast_custom_new);
    if (view != null)
    {
      TextView content = (TextView) view.findViewById (R.id.tv_toast_content);

      content.setText ("잘못된 URL입니다.");

      toast.setView (view);
      toast.show();
    }
  }

  /**
   * Shows any message the caller supplies, in the same bottom, full-width, LENGTH_SHORT style as
   * the methods above.
   */
  public static void common_toast (Context context, String message, int duration)
  {
    if (context == null)
      return;

    int offset_y_dp = Api.dpToPixel (context, 80);
    Toast toast = Toast.makeText (context, "", duration);
    toast.setGravity (Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, offset_y_dp);
    toast.setDuration (Toast.LENGTH_SHORT);
    View view = bookmarkToastView (context, R.layout.toast_custom_new);
    if (view != null)
    {
      TextView content = (TextView) view.findViewById (R.id.tv_toast_content);

      content.setText (message);

      toast.setView (view);
      toast.show();
    }
  }
}
