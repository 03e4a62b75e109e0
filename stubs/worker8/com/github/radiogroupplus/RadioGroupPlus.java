// Stand-in for RadioGroupPlus (worker8.com.github.radiogroupplus), not served by any registry.
package worker8.com.github.radiogroupplus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout that keeps the RadioButtons found anywhere inside its children (not only direct
 * children, unlike RadioGroup) mutually exclusive, identified by their view ids.
 */
public class RadioGroupPlus extends LinearLayout {
    public interface OnCheckedChangeListener { void onCheckedChanged(RadioGroupPlus group, int checkedId); }

    private final List<RadioButton> buttons = new ArrayList<>();
    private int checkedId = View.NO_ID;
    private boolean updating;
    private OnCheckedChangeListener listener;

    public RadioGroupPlus(Context context) { super(context); }
    public RadioGroupPlus(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) { this.listener = listener; }

    public int getCheckedRadioButtonId() { return checkedId; }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        collect(child);
        super.addView(child, index, params);
    }

    @Override
    public void removeAllViews() {
        buttons.clear();
        super.removeAllViews();
    }

    private void collect(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            buttons.add(button);
            if (button.isChecked()) setChecked(button.getId());
            button.setOnCheckedChangeListener(this::onButtonChecked);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i));
        }
    }

    private void onButtonChecked(CompoundButton button, boolean isChecked) {
        if (updating || !isChecked) return;
        setChecked(button.getId());
    }

    public void check(int id) {
        if (id != View.NO_ID && id == checkedId) return;
        setChecked(id);
    }

    public void clearCheck() { check(View.NO_ID); }

    private void setChecked(int id) {
        updating = true;
        for (RadioButton button : buttons) button.setChecked(id != View.NO_ID && button.getId() == id);
        updating = false;
        checkedId = id;
        if (listener != null) listener.onCheckedChanged(this, id);
    }
}
