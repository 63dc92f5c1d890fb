package com.oblebex.rider.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.oblebex.rider.R

/**
 * The position-sync dialog the device page's row (llPositionSync) shows.
 * In this build it shows its title only: it is handed nothing.
 */
class PushedFragment : DialogFragment() {

    companion object {
        const val TAG = "PushedFragment"

        @JvmStatic
        fun newInstance(): PushedFragment {
            return PushedFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_device_menu_page, container, false)
        view.findViewById<TextView>(R.id.tvPageTitle).setText(R.string.device_menu_position_sync)
        return view
    }
}
