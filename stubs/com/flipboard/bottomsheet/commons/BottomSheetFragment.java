// Stand-in for flipboard bottomsheet-commons (com.flipboard.bottomsheet.commons), not served by any registry.
package com.flipboard.bottomsheet.commons;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.flipboard.bottomsheet.BottomSheetLayout;

/**
 * A Fragment whose view is shown as the sheet of the BottomSheetLayout with the given id in the
 * host activity. dismiss() closes the sheet and removes the fragment.
 */
public class BottomSheetFragment extends Fragment {
    @IdRes private int bottomSheetLayoutId;
    private BottomSheetLayout bottomSheetLayout;

    public void show(FragmentManager manager, @IdRes int bottomSheetLayoutId) {
        this.bottomSheetLayoutId = bottomSheetLayoutId;
        manager.beginTransaction().add(this, String.valueOf(bottomSheetLayoutId)).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (bottomSheetLayout == null && getView() != null && getActivity() != null) {
            bottomSheetLayout = getActivity().findViewById(bottomSheetLayoutId);
            if (bottomSheetLayout != null) bottomSheetLayout.showWithSheetView(getView(), this::remove);
        }
    }

    public void dismiss() {
        if (bottomSheetLayout != null && bottomSheetLayout.isSheetShowing()) bottomSheetLayout.dismissSheet();
        else remove();
    }

    private void remove() {
        bottomSheetLayout = null;
        if (isAdded() && !getParentFragmentManager().isStateSaved()) getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
