package com.oblebex.rider.ui.activity

import android.graphics.Bitmap
import com.oblebex.rider.base.list.ItemBindingBinder
import com.oblebex.rider.databinding.ItemImageBinding
import com.oblebex.rider.extensions.visible

/** A picture of the feedback form, or (with [isAddIcon]) the tile that adds one. */
data class ImageData(val isAddIcon: Boolean, val bitmap: Bitmap)

/** Draws an [ImageData]: the add tile runs [onAdd]; a picture's delete mark runs [onDelete]. */
class ImageViewBinder(onDelete: (ImageData) -> Unit, onAdd: () -> Unit) :
    ItemBindingBinder<ItemImageBinding, ImageData>(ItemImageBinding::inflate, { binding, item ->
        binding.ivImg.setImageBitmap(item.bitmap)
        binding.ivImg.setOnClickListener { if (item.isAddIcon) onAdd() }
        binding.ivDelete.visible(!item.isAddIcon)
        binding.ivDelete.setOnClickListener { onDelete(item) }
    })
