/*
 * A RecyclerView holder that exposes its ThirdAppInfoTabItemView as root.
 */
package com.oblebex.rider.widget

import androidx.recyclerview.widget.RecyclerView

class ItemHolder(val root: ThirdAppInfoTabItemView) : RecyclerView.ViewHolder(root)
