/*
 * Applies each emitted edit UI config: it sets the static row heights from the content height,
 * then passes the forbidden params to the fragment and rebuilds its adapter and list.
 */
package com.oblebex.rider.ui.fragment

import com.oblebex.rider.entity.pageconfig.M5PageConfig
import com.oblebex.rider.entity.pageconfig.M5PageEditUiConfig
import kotlinx.coroutines.flow.FlowCollector

internal class M5PageEditUiConfigCollector(private val fragment:M5PageConfigFragment) : FlowCollector<M5PageEditUiConfig> {
    override suspend fun emit(value: M5PageEditUiConfig) {
        M5PageConfig.HEIGHT_CONTAINER = value.contentHeightDp
        // 28 is taken off before dividing, so a height of 400 gives 124, 93, 74.4 and 62 for the
        // thirds through sixths.
        M5PageConfig.HEIGHT_1_3 = (M5PageConfig.HEIGHT_CONTAINER - 28f) / 3
        M5PageConfig.HEIGHT_1_4 = (M5PageConfig.HEIGHT_CONTAINER - 28f) / 4
        M5PageConfig.HEIGHT_1_5 = (M5PageConfig.HEIGHT_CONTAINER - 28f) / 5
        M5PageConfig.HEIGHT_1_6 = (M5PageConfig.HEIGHT_CONTAINER - 28f) / 6

        fragment.forbiddenParams = value.forbiddenParams
        fragment.initAdapter()
        fragment.initRecyclerView()
    }
}
