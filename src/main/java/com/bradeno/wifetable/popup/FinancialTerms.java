/*
 * Shows a full-screen terms dialog whose back button and back key both run onClose. onClose
 * dismisses it and, for a PurchaseMain or CardAddMain host, calls that host's showBottom.
 * showFinancialTerms stores the host context after calling show; the transaction is executed
 * later, so onClose still sees the context.
 */
package com.bradeno.wifetable.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.tabs.ext.CardAddMain;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;

public class FinancialTerms extends DialogFragment {

  /**
   * Host restored on close; any other type, or null, is only dismissed.
   */
  Context context;

  public FinancialTerms() {
  }

  /**
   * Tolerates state loss and logs IllegalStateException. showFinancialTerms shows through this.
   */
  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.add(this, tag);
      transaction.commitAllowingStateLoss();

    } catch (IllegalStateException e) {
      Api.Log("FinancialTerms", "Exception", e);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogFragment);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Replaces the default cancel so the host's showBottom still runs on back.
    return new Dialog(getActivity(), getTheme()) {
      @Override
      public void onBackPressed() {
        onClose();
      }
    };
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.financial_terms, container);

    ImageView back_button = (ImageView) view.findViewById(R.id.financial_terms_back);

    if(back_button != null) {
      // Tints the back icon black with MULTIPLY; skipped when the layout has no such view.
      back_button.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
      back_button.setOnClickListener(v->{
        onClose();
      });
    }


    return view;
  }

  public void showFinancialTerms(FragmentManager manager, String tag, Context context) {
    show(manager, tag);
    this.context = context;
  }

  /**
   * Dismisses first, then restores the host's bottom area; a null context matches neither
   * instanceof check and is only dismissed.
   */
  private void onClose() {
    dismiss();
    if(context instanceof  PurchaseMain) {
      PurchaseMain pm = (PurchaseMain)context;
      pm.showBottom();
    }
    else if(context instanceof  CardAddMain) {
      CardAddMain cm = (CardAddMain)context;
      cm.showBottom();
    }
  }
}
