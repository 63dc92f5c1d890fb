package com.oblebex.rider.model.devices

/** Where M1ViewModel stands in a settings file exchange with an M1-family unit. */
enum class SettingsInfoState {
    STATE_IDLE,
    STATE_BEGIN_SEND_SETTING,
    STATE_SENDING_SETTING,
    STATE_SEND_SETTING_COMPLETE,
    STATE_SENDING_SETTING_FAIL,
    STATE_BEGIN_RECEIVE_SETTING,
    STATE_RECEIVING_SETTING
}

/** The file types of the settings exchange (byte 2 of its frames) and the local names of the files read. */
const val FILE_TYPE_SETTINGS = 0x01
const val FILE_TYPE_PAGE_CONFIG = 0x02
/** The list of ANT+ sensors the unit sees (AntDeviceListActivity), read as FILE_NAME_PAIRING. */
const val FILE_TYPE_PAIRING = 0x03
const val FILE_NAME_SETTINGS = "settings.xml"
const val FILE_NAME_PAIRING = "pairing.xml"
const val FILE_NAME_CONFIG = "config.xml"
