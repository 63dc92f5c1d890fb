/*
 * Shows the profile held in the application-scoped UserViewModel as text, redrawn each time its
 * userInfo LiveData changes while this screen is at least started.
 */
package com.oblebex.rider.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.oblebex.rider.R
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.model.UserViewModel

/** The rider's profile, as the server has it (UserViewModel.userInfo). */
class UserInfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        // The view model is shared app-wide, so a value loaded elsewhere shows at once; a null
        // birthday prints as an empty line.
        obtainApplicationScopeViewModel(UserViewModel::class.java).userInfo.observe(this) {
            findViewById<TextView>(R.id.tv_user_info).text =
                "${it.nickName}\n${it.sex}\n${it.birthday.orEmpty()}\n${it.height} cm\n${it.weight} kg\nFTP ${it.ftp}\nMHR ${it.mhr}"
        }
    }
}
