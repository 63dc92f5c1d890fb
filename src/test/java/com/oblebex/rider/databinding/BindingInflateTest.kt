/*
 * Inflates the generated ItemThirdAppBinding under Robolectric and checks that its tvTitle field
 * is the same view the inflated root finds by id.
 */
package com.oblebex.rider.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingInflateTest {

    @Test
    fun bindingInflatesItsLayoutAndFindsItsViews() {
        val context = RuntimeEnvironment.getApplication()
        // The FrameLayout is only a parent for layout params; with attachToParent false,
        // binding.root is the layout's own root.
        val binding = ItemThirdAppBinding.inflate(LayoutInflater.from(context), FrameLayout(context), false)
        binding.tvTitle.text = "Strava"
        assertSame(binding.tvTitle, binding.root.findViewById(com.oblebex.rider.R.id.tvTitle))
    }
}
