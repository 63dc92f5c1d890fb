/*
 * Lists firmware versions for one connected device under a Release tab and a Beta tab, and
 * resolves a chosen version into a downloadable item. initData publishes a DeviceInfo in a state
 * flow, reads the hardware and software versions over BLE, then completes initDeferred. Each tab's
 * paging source suspends on that deferred before querying the repository, so initData must be
 * called before pages can load. fetchFirmware needs the device info to be set, with hardwareType
 * and softwareVersion filled in, because it dereferences them with !!.
 */
package com.oblebex.rider.model

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import com.clj.fastble.data.BleDevice
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.core.protocol.impl.DeviceInformationProtoHelper
import com.oblebex.rider.entity.Device
import com.oblebex.rider.entity.request.DeviceReq
import com.oblebex.rider.entity.resp.HardwareIsUpdateData
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.ui.model.BetaVersion
import com.oblebex.rider.utils.DeviceTypeHelper
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.VersionHelper
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.update
import kotlinx.parcelize.Parcelize

class DeviceSoftwareVersionListViewModel: ViewModel() {
    companion object {
        private const val TAG = "DeviceSoftwareVersionListViewModel"
        private const val PAGE_SIZE = 20
    }

    enum class TabType {
        Release,
        Beta
    }

    data class DeviceInfo(
        val deviceName: String,
        val hardwareType: String?,
        val betaVersion: BetaVersion,
        val hardwareVersion: String? = null,
        val softwareVersion: String? = null
    ) {
        /**
         * Null when hardwareType or softwareVersion is missing, since requireNotNull throws inside
         * runCatching; also null when getShowVersionName throws.
         */
        val showVersion: String?
            get() = runCatching {
                DeviceTypeHelper.getShowVersionName(
                    requireNotNull(hardwareType),
                    requireNotNull(softwareVersion)
                )
            }.getOrNull()
    }
    /**
     * Parcelable, so a selected item can travel in a Bundle; updateTimeMillis is kept as the
     * string the server record carries.
     */
    @Parcelize
    data class VersionItem(
        val name: String,
        val version: String,
        val updateTimeMillis: String,
        val updateContent: String,
        val url: String,
        val fileSize: Long
    ) : Parcelable

    val tabs = TabType.entries
    /**
     * One Pager per tab, cached in viewModelScope so collectors share loaded pages across
     * re-collection; every refresh builds a fresh FirmwareVersionItemSource for that tab.
     */
    private val firmwareManagerMap = tabs.associateWith { tabType ->
        Pager(
            config = PagingConfig(
                pageSize = PAGE_SIZE
            ),
            pagingSourceFactory = {
                FirmwareVersionItemSource(tabType)
            }
        ).flow.cachedIn(viewModelScope)
    }


    private val _deviceInfoFlow = MutableStateFlow<DeviceInfo?>(null)
    val deviceInfoFlow: StateFlow<DeviceInfo?> = _deviceInfoFlow.asStateFlow()

    private val deviceRepo = RepositoryFactory.getRepository(DeviceRepo::class.java)
    /**
     * Completed at most once: true only when both BLE version reads succeed. Later initData calls
     * cannot change the value that loads await.
     */
    private val initDeferred = CompletableDeferred<Boolean>()

    private fun buildDeviceReq(deviceInfo: DeviceInfo): DeviceReq {
        DeviceTypeHelper.isM5Series(deviceInfo.hardwareType)
        val versions = DeviceTypeHelper.getVersions(
            deviceInfo.hardwareType!!,
            deviceInfo.softwareVersion!!
        )
        // The triple from getVersions maps in order to softwareVersion, iadDev and iadAcc; a
        // missing hardware version is sent as an empty string.
        return DeviceReq(
            softwareVersion = versions.first,
            hardwareType = deviceInfo.hardwareType,
            hardwareVersion = deviceInfo.hardwareVersion ?: "",
            iadDev = versions.second,
            iadAcc = versions.third
        )
    }
    /**
     * The returned string is matched against each update result's type in fetchFirmware, so it
     * picks the package format for the device family.
     */
    fun getResultType(deviceInfo: DeviceInfo): String{
        return if (DeviceTypeHelper.isM5Series(deviceInfo.hardwareType)) {
            "pkgB"
        } else {
            "dfu"
        }
    }

    /**
     * An out-of-range position, such as 2 with two tabs, throws inside tabs[position]; it is
     * caught and yields an empty flow, so the tab shows nothing.
     */
    fun getTabDataFlow(position: Int): Flow<PagingData<VersionItem>> {
        return try {
            firmwareManagerMap[tabs[position]]!!
        } catch (e: Exception) {
            LogHelper.loge(TAG, "getTabDataFlow $position failed ${e.message}")
            emptyFlow()
        }
    }
    /**
     * Hardware is read first, and each value is written to the state as soon as it arrives. If the
     * software read fails or returns null, which !! turns into an exception, the hardware version
     * stays set while the Result is a failure. Updates do nothing while the state is null.
     */
    private suspend fun readDeviceVersion(bleDevice: BleDevice) = withContext(Dispatchers.IO) {
        runCatching {
            val hardwareVersion = DeviceInformationProtoHelper.readHardwareVersion(bleDevice)
            _deviceInfoFlow.update { it?.copy(hardwareVersion = hardwareVersion) }
            val softwareVersion = DeviceInformationProtoHelper.readSoftwareVersion(bleDevice)
            _deviceInfoFlow.update { it?.copy(softwareVersion = softwareVersion!!) }
        }.onFailure {
            it.printStackTrace()
            LogHelper.loge(TAG, "readDeviceVersion failed ${it.message}")
        }
    }

    /**
     * Replaces any earlier DeviceInfo, so both version fields start as null again. The name is
     * fakeDeviceName when it is non-blank, otherwise the type name, and "--" without a device.
     */
    fun initData(device: Device?, betaVersion: BetaVersion) {
        val hardwareType = device?.deviceType?.type?.value
        val deviceName = device?.run {
            if (fakeDeviceName.isNullOrBlank()) {
                deviceType.deviceTypeName
            } else {
                fakeDeviceName
            }
        }
        _deviceInfoFlow.value = DeviceInfo(
            deviceName = deviceName ?: "--",
            hardwareType = hardwareType,
            betaVersion = betaVersion
        )
        val bleDevice = device?.device
        if (bleDevice == null){
            LogHelper.loge(TAG, "iniDevice bleDevice is null")
            initDeferred.complete(false)
        } else {
            // Completes asynchronously; paging loads started earlier stay suspended in await until
            // this finishes.
            viewModelScope.launch {
                initDeferred.complete(readDeviceVersion( bleDevice).isSuccess)
            }
        }
    }
    /**
     * Sent to the server as searchDeploy to pick release or beta records.
     */
    private fun getType(type: TabType): String {
        return when(type){
            TabType.Release -> {
                "1"
            }
            TabType.Beta -> {
                "2"
            }
        }
    }

    /**
     * Inner class so it can reach initDeferred, deviceRepo and the device info state of the
     * enclosing ViewModel.
     */
    inner class FirmwareVersionItemSource(private val type: TabType): PagingSource<Int, VersionItem>() {
        override fun getRefreshKey(state: PagingState<Int, VersionItem>): Int? {
            // Key of the page around the anchor: a page with prevKey 2 gives 3; page 1 has no
            // prevKey, so nextKey 2 minus 1 gives 1.
            return state.anchorPosition?.let { anchorPosition ->
                state.closestPageToPosition(anchorPosition)?.let { anchorPage ->
                    anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
                }
            }
        }

        /**
         * Page numbers start at 1 and page 1 has no previous key. A page whose request returned
         * fewer than PAGE_SIZE records is treated as the last one.
         */
        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, VersionItem> {
            return try {
                val pageNo = params.key?:1
                // fetchedCount is the size before filtering. If 20 records arrive and 15 are
                // dropped, the page shows 5, yet nextKey is still pageNo + 1, so filtering cannot
                // end paging early.
                val (fetchedCount, firmwareList) = fetchFirmwareList(pageNo)
                LoadResult.Page(
                    data = firmwareList,
                    prevKey = if (pageNo == 1) null else pageNo - 1,
                    nextKey = if (fetchedCount < PAGE_SIZE) null else pageNo + 1
                )
            } catch (e: Exception) {
                // Any failure rethrown by getOrThrow in fetchFirmwareList, including "init
                // failed", surfaces as a load error the UI can retry.
                LoadResult.Error(e)
            }
        }

        private suspend fun fetchFirmwareList(pageNo: Int) = withContext(Dispatchers.IO) {
            val tag = "fetchFirmwareList"
            LogHelper.logd(
                TAG, "$tag $type pageNo:$pageNo ${initDeferred.isCompleted}"
            )
            runCatching {
                // Suspends until initData completes the deferred; a false result raises
                // IllegalArgumentException, which fails this page.
                require(initDeferred.await()) { "init failed" }
                val deviceInfo = requireNotNull(deviceInfoFlow.value) { "device info is null" }
                val hardwareType = requireNotNull(deviceInfo.hardwareType) { "hardwareType is null" }
                // Only the hardware version is required here; a missing software version just
                // leaves showVersion null.
                val hardwareVersion = requireNotNull(deviceInfo.hardwareVersion) { "hardwareVersion is null" }
                val records = deviceRepo.fetchFirmwareList(
                    pageNum = pageNo,
                    pageSize = PAGE_SIZE,
                    searchModelName = hardwareType,
                    searchVersions = hardwareVersion,
                    searchDeploy = getType(type)
                )
                // When showVersion is null, every record is kept; otherwise a record is dropped
                // only if compareVersion returns zero or less.
                records.count() to records.filter { record ->
                    // Drop versions not newer than the one currently on the device
                    deviceInfo.showVersion?.let { VersionHelper.compareVersion(record.version, it) <= 0 } != true
                }.map { record ->
                    VersionItem(
                        name = record.name,
                        version = record.version,
                        updateTimeMillis = record.updateTime,
                        updateContent = record.info ?: "",
                        fileSize = record.fileSize,
                        url = record.url
                    )
                }
            }.onSuccess {
                // Logs the count after filtering, which can be smaller than fetchedCount.
                LogHelper.logd(TAG, "$tag $type success:${it.second.size}")
            }.onFailure {
                it.printStackTrace()
                LogHelper.loge(TAG, "$tag $type failed:${it.message}")
            }.getOrThrow()
        }
    }

    /**
     * Release results come from hardwareIsUpdate with data cast to HardwareIsUpdateData, and beta
     * results from fetchBetaFirmware. The method returns null only when updateResults is null. If
     * the list has no entry of the device's result type, first throws NoSuchElementException. The
     * update time is copied from the list item passed in.
     */
    suspend fun fetchFirmware(type: TabType, versionItem: VersionItem):VersionItem? {
        val deviceInfo = deviceInfoFlow.value!!
        val resultType = getResultType(deviceInfo)
        val deviceReq = buildDeviceReq(deviceInfo)
        return when(type){
            TabType.Release -> {
                deviceRepo.hardwareIsUpdate(null, req = deviceReq).data as HardwareIsUpdateData
            }
            TabType.Beta -> {
                deviceRepo.fetchBetaFirmware(req = deviceReq)
            }
        }.updateResults?.first { it.type == resultType }?.run {
            VersionItem(
                name = name,
                version = version,
                updateTimeMillis = versionItem.updateTimeMillis,
                updateContent = info ?: "",
                fileSize = fileSize,
                url = url
            )
        }
    }
}
