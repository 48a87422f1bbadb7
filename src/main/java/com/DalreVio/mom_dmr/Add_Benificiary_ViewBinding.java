/*
 * Connects the eight view fields of Add_Benificiary to the widgets of its layout and, through
 * ButterKnife's Unbinder, clears them again when unbind is called.
 */
package com.DalreVio.mom_dmr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.DalreVio.R;

public class Add_Benificiary_ViewBinding implements Unbinder {
  private Add_Benificiary target;

  @UiThread
  public Add_Benificiary_ViewBinding(Add_Benificiary target) {
    // Looks views up across the activity's whole window through its decor view, so the content
    // view must already be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Add_Benificiary_ViewBinding(Add_Benificiary target, View source) {
    // Keeps the activity so that unbind can later clear the same fields it filled here.
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the widget is not of the stated
    // type. A layout change must therefore keep these ids and widget types.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.mobNmbr = Utils.findRequiredViewAsType(source, R.id.mob_nmbr, "field 'mobNmbr'", EditText.class);
    target.accntNmbr = Utils.findRequiredViewAsType(source, R.id.accnt_nmbr, "field 'accntNmbr'", EditText.class);
    target.reEnterAccnt = Utils.findRequiredViewAsType(source, R.id.re_enter_accnt, "field 'reEnterAccnt'", EditText.class);
    target.ifsc = Utils.findRequiredViewAsType(source, R.id.ifsc, "field 'ifsc'", EditText.class);
    target.idontIfsc = Utils.findRequiredViewAsType(source, R.id.idont_ifsc, "field 'idontIfsc'", TextView.class);
    target.llDynamic = Utils.findRequiredViewAsType(source, R.id.ll_dynamic, "field 'llDynamic'", LinearLayout.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Add_Benificiary target = this.target;
    // unbind works only once. A second call finds target already null and throws instead of
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views. After this, none of
    // these fields may be used.
    target.name = null;
    target.mobNmbr = null;
    target.accntNmbr = null;
    target.reEnterAccnt = null;
    target.ifsc = null;
    target.idontIfsc = null;
    target.llDynamic = null;
    target.submit = null;
  }
}
