/*
 * Connects a RecipeFragment to views in its layout. The constructor looks up four required views
 * by id and routes their clicks, focus changes, text edits and touches to the fragment's methods.
 * unbind detaches every listener and clears the stored references. The views must exist in the
 * source layout, and unbind may run only once, after the constructor.
 */
package com.bradeno.wifetable.tabs.recipe;

import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.tabs.common.BaseFragment3_ViewBinding;

public class RecipeFragment_ViewBinding extends BaseFragment3_ViewBinding
{
    /**
     * Non-null between construction and unbind; unbind relies on null here to detect a second
     * call.
     */
    private RecipeFragment target;

    private View viewSearchInputBack;

    private View viewLayoutUserHomeClose;

    private View viewSearchInputDeleteLayout;

    private View viewSearchInputEdit;

    /**
     * Kept so unbind can remove exactly this watcher from the edit text.
     */
    private TextWatcher viewSearchInputEditTextWatcher;

    public RecipeFragment_ViewBinding(final RecipeFragment target, View source)
    {
        // The base class binds its own views before this class adds its listeners.
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.search_input_back, "method 'click_search_input_back'");
        viewSearchInputBack = view;
        // ButterKnife's DebouncingOnClickListener filters repeated rapid clicks, so a fast double
        // tap calls the target method once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.click_search_input_back();
            }
        });
        view = Utils.findRequiredView(source, R.id.search_input_delete_layout, "method 'click_search_input_delete_layout'");
        viewSearchInputDeleteLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.click_search_input_delete_layout();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_user_home_close, "method 'click_user_home_close'");
        viewLayoutUserHomeClose = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.click_user_home_close();
            }
        });
        // One view feeds three target methods, so its focus, text and touch listeners are all
        // removed together in unbind.
        view = Utils.findRequiredView(source, R.id.search_input_edit, "method 'onFocusChanged', method 'afterTextChanged', and method 'onTouch'");
        viewSearchInputEdit = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View p0, boolean p1)
            {
                target.onFocusChanged(p1);
            }
        });
        viewSearchInputEditTextWatcher = new android.text.TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
            {
                // The target's afterTextChanged is fed from onTextChanged, with the CharSequence
                // cast to Editable; the cast succeeds when the text is Editable, as an EditText's
                // is, and fails otherwise.
                target.afterTextChanged(Utils.<android.text.Editable>castParam(p0, "onTextChanged", 0, "afterTextChanged", 0, android.text.Editable.class));
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
            {

            }

            @Override
            public void afterTextChanged(android.text.Editable p0)
            {

            }
        };
        ((TextView) view).addTextChangedListener(viewSearchInputEditTextWatcher);
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View p0, MotionEvent p1)
            {
                // The target's return value decides whether the touch event is consumed.
                return target.onTouch();
            }
        });
    }

    @Override
    public void unbind()
    {
        // A second unbind throws instead of failing later on the already-cleared views.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target = null;
        viewSearchInputBack.setOnClickListener(null);
        viewSearchInputBack = null;
        viewSearchInputDeleteLayout.setOnClickListener(null);
        viewSearchInputDeleteLayout = null;
        viewLayoutUserHomeClose.setOnClickListener(null);
        viewLayoutUserHomeClose = null;
        ((TextView) viewSearchInputEdit).setOnFocusChangeListener(null);
        ((TextView) viewSearchInputEdit).removeTextChangedListener(viewSearchInputEditTextWatcher);
        viewSearchInputEditTextWatcher = null;
        viewSearchInputEdit.setOnTouchListener(null);
        viewSearchInputEdit = null;

        // The base class unbinds last, after this class's listeners have been detached.
        super.unbind();
    }
}
