/*
 * Generic abstract base for device activities with a ViewBinding type, adding a final getter that
 * returns the inherited getGlobalViewModel() value.
 */
package com.oblebex.rider.ui.activity.pageconfig;

import androidx.viewbinding.ViewBinding;

import com.oblebex.rider.model.GlobalViewModel;
import com.oblebex.rider.ui.device.base.AbsDeviceActivity;

import org.jetbrains.annotations.NotNull;

public abstract class M5PageDisconnectedBaseActivity<VB extends ViewBinding> extends AbsDeviceActivity<VB> {

    public M5PageDisconnectedBaseActivity() {}

    @NotNull
    public final GlobalViewModel getMGlobalViewModel() {
        return getGlobalViewModel();
    }
}
