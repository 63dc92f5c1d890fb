package com.oblebex.rider.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.databinding.ItemFitRecordBinding
import com.oblebex.rider.entity.FITRecord
import com.oblebex.rider.entity.SyncState
import com.oblebex.rider.extensions.visible
import com.oblebex.rider.extensions.visibleGone
import com.oblebex.rider.lib_sdk_base.R

/**
 * The ride (FIT) files of the bike computer, one row each: name, size and sync state. A row that
 * is syncing plays the upload animation and shows its progress; such rows are kept by position
 * (their sync binding) so that progress is written into them in place, without rebinding.
 */
class FitRecordAdapter(
    private val activity: Activity,
    records: ArrayList<FITRecord>,
    private val onItemClick: (FITRecord, Int) -> Unit
) : RecyclerView.Adapter<FitRecordAdapter.ViewHolder>() {

    var dataList: ArrayList<FITRecord> = records
        private set

    private val syncBindings = HashMap<Int, ViewHolder>()

    fun updateDataList(list: ArrayList<FITRecord>) {
        dataList = list
        syncBindings.clear()
        notifyDataSetChanged()
    }

    /** The row at [index] has left SYNCING: progress no longer goes into its holder. */
    fun clearSyncBinding(index: Int) {
        syncBindings.remove(index)
    }

    /** Shows [progress] in the syncing row at [index]; a row not yet bound as syncing is rebound. */
    fun updateProgress(progress: Int, index: Int) {
        val holder = syncBindings[index]
        if (holder != null) {
            holder.showProgress(progress)
        } else {
            notifyItemChanged(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemFitRecordBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val record = dataList[position]
        syncBindings.entries.removeAll { it.value === holder }
        with(holder.binding) {
            tvFitRecord.text = record.name
            tvFitRecordSize.text = activity.getString(R.string.fit_record_size, record.size)
            if (record.state == SyncState.SYNCING) {
                syncBindings[position] = holder
                holder.showProgress(record.uploadProgress)
                animationView.visible()
                animationView.playAnimation()
            } else {
                animationView.cancelAnimation()
                animationView.visibleGone()
                tvState.text = activity.getString(
                    when (record.state) {
                        SyncState.SYNCED -> R.string.fit_record_state_synced
                        SyncState.DELETED -> R.string.fit_record_state_deleted
                        SyncState.SYNC_FAIL -> R.string.fit_record_state_sync_fail
                        SyncState.PENDING_SYNC, SyncState.MANUAL_PENDING_SYNC -> R.string.fit_record_state_pending
                        else -> R.string.fit_record_state_not_synced
                    }
                )
            }
            root.setOnClickListener {
                val index = holder.bindingAdapterPosition
                if (index != RecyclerView.NO_POSITION) onItemClick(dataList[index], index)
            }
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        syncBindings.entries.removeAll { it.value === holder }
        holder.binding.animationView.cancelAnimation()
    }

    inner class ViewHolder(val binding: ItemFitRecordBinding) : RecyclerView.ViewHolder(binding.root) {
        fun showProgress(progress: Int) {
            binding.tvState.text = activity.getString(R.string.fit_record_state_syncing, progress)
        }
    }
}
