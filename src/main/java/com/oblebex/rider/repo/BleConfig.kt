/*
 * Holds shared constants for the Bluetooth Low Energy link: GATT service and characteristic UUIDs
 * as strings, single-byte op codes and message ids, block sizes, timeouts, and file and folder
 * names under the app's files directory. Const members are inlined where they are used. The plain
 * vals are set when the object is first loaded, and that step also reads the application context.
 */
package com.oblebex.rider.repo

import com.oblebex.rider.base.ContextProvider

object BleConfig {
    /**
     * Most UUIDs here are 16-bit assigned numbers in the Bluetooth base UUID form
     * 0000xxxx-0000-1000-8000-00805f9b34fb. A few are written in upper case, which
     * java.util.UUID.fromString treats the same but a plain string comparison does not.
     */
    const val UUID_SERVICE_HEART_RATE = "0000180d-0000-1000-8000-00805f9b34fb"
    const val UUID_CHARACTER_HEART_RATE = "00002a37-0000-1000-8000-00805f9b34fb"

    const val UUID_SERVICE_LEFT_RIGHT_BALANCE = "00001818-0000-1000-8000-00805f9b34fb"
    const val UUID_CHARACTER_LEFT_RIGHT_BALANCE_NOTIFY = "00002a63-0000-1000-8000-00805f9b34fb"

    const val UUID_SERVICE_RIDE_STATION = "00001826-0000-1000-8000-00805f9b34fb"
    const val UUID_CHARACTER_INDOOR_BIKE_DATA_NOTIFY = "00002ad2-0000-1000-8000-00805f9b34fb"
    const val UUID_CHARACTER_MACHINE_CONTROL = "00002ad9-0000-1000-8000-00805f9b34fb"

    const val UUID_SERVICE_DEVICE_BATTERY = "0000180F-0000-1000-8000-00805F9B34FB"
    const val UUID_CHARACTER_DEVICE_BATTERY_LEVEL = "00002a19-0000-1000-8000-00805f9b34fb"

    /**
     * The UART service and its three characteristics share one 128-bit UUID family and differ only
     * in the last digit of the first group.
     */
    const val UUID_SERVICE_UART = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E"
    const val UUID_CHARACTER_UART_READ_WRITE = "6E400004-B5A3-F393-E0A9-E50E24DCCA9E"
    const val UUID_CHARACTER_UART_WRITE = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E"
    const val UUID_CHARACTER_UART_NOTIFY = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E"

    /**
     * Several op codes share a value: IDLE and EOT are both 0x04, ACK and
     * FILE_TRANSFERRING_FILE_FROM_HOST are both 0x06, and NAK and DEVICE_ERROR_PARSE_FAIL are both
     * 0x15, so a matching byte has to be read in the context of its exchange.
     */
    const val OP_CODE_IDLE = 0x04
    const val OP_CODE_SOH = 0x01
    const val OP_CODE_STX = 0x02
    const val OP_CODE_EOT = 0x04
    const val OP_CODE_ACK = 0x06
    const val OP_CODE_NAK = 0x15

    /**
     * Op codes are Int, but a Kotlin Byte above 0x7F reads as negative, so 0xFF arrives as -1 and
     * must be masked with and 0xFF before it equals this value.
     */
    const val OP_CODE_STATUS_REQ_TO_HOST = 0xFF
    const val OP_CODE_FETCH_FILE_REQ_TO_HOST = 0x05
    const val OP_CODE_FILE_TRANSFERRING_FILE_FROM_HOST = 0x06

    const val OP_CODE_FETCH_FILE_REQ_TO_CONTROLLER = 0x07
    const val OP_CODE_FILE_TRANSFERRING_FILE_FROM_CONTROLLER = 0x08

    const val OP_CODE_DEVICE_STORAGE = 0x0A
    const val OP_CODE_REMAIN_STORAGE_REQ = 0x09

    const val OP_CODE_DELETE_FILE_REQ = 0x0D
    const val OP_CODE_DELETE_FILE_RSP = 0x0E

    const val OP_CODE_DEVICE_ERROR = 0x11
    const val OP_CODE_DEVICE_ERROR_NO_FILE = 0x12
    const val OP_CODE_DEVICE_ERROR_OOM = 0x13
    const val OP_CODE_DEVICE_ERROR_BUSY = 0x14
    const val OP_CODE_DEVICE_ERROR_PARSE_FAIL = 0x15
    const val OP_CODE_CHANGE_FAIL = 0x16

    const val OP_CODE_ABORT_TRANSFERRING_FROM_CONTROLLER = 0x1f

    const val UUID_CHARACTER_DEVICE_INFO_FIRMWARE_VERSION = "00002a26-0000-1000-8000-00805f9b34fb"
    const val UUID_CHARACTER_DEVICE_INFO_SOFTWARE_VERSION = "00002a28-0000-1000-8000-00805f9b34fb"
    const val UUID_CHARACTER_DEVICE_INFO_HARDWARE_VERSION = "00002a27-0000-1000-8000-00805f9b34fb"
    const val UUID_CHARACTER_DEVICE_INFO_SERIAL_NUMBER = "00002a25-0000-1000-8000-00805f9b34fb"
    const val UUID_SERVICE_DEVICE_INFO = "0000180A-0000-1000-8000-00805F9B34FB"

    const val SOH_SIZE = 128
    const val STX_SIZE = 1024

    const val TIMEOUT = 5000L

    /** Step of the FIT download's waits: the base wait of a step is five of them. */
    const val BLE_CARD_READ_TIME_INTERVAL_MS = 200L

    /**
     * Reads filesDir once, when the object is first initialized, so
     * ContextProvider.applicationContext must already be set by then.
     */
    val BASE_DIR_PATH = ContextProvider.applicationContext.filesDir.absolutePath

    const val OP_DOWNLOAD_MAP = 0xed
    const val OP_NO_WIFI = 0xee
    const val SEND_FILE_NAME_CMD = 0xef
    const val WIFI_DIR = "wifi"
    const val WIFI_INFO = "wifi_info.txt"
    const val WIFI_BASE_INFO = "base_info.txt"
    const val PAGE_CONFIG_DIR = "page_config"
    const val PAGE_CONFIG_NAME = "data_field_params.json"
    const val M5_LOG_NAME = "backtrace_file.elf"
    const val M5_LOG_DIR = "m5_log"

    const val BATTERY_LOW_THRESHOLD = 20

    const val M5_ID_WIFI_COMMAND = 0x21
    const val M5_ID_WIFI_REPORT = 0x22
    const val M5_ID_CHARGE_REPORT = 0x23
    const val M5_ID_CHARGE = 0x24
    const val M5_ID_OTHER_SETTING_COMMAND = 0xa1
    const val M5_ID_PAGE_CONFIG_COMMAND = 0xa3
    const val M5_ID_OFFLINE_MAP_COMMAND = 0xa4

    const val M5_ID_WIFI_UPGRADE_COMMAND = 0xa5

    const val M5_TYPE_WIFI_CONNECT = 1
    const val M5_TYPE_WIFI_DISCONNECT = 2
    const val M5_TYPE_WIFI_DELETE = 3

    const val CONNECT_WIFI_TIMEOUT = 8 * 1000L
    const val OP_CODE_RIDE = 0x4b

    const val P2_ID_TIME_COMMAND = 100

    // Time command id
    const val P6_ID_TIME_COMMAND = 2
    // Storage command id
    const val P6_ID_STORAGE_COMMAND = 4

    val STAGE_CONFIG = listOf(59, 56)
    val FTP_CONFIG = listOf(31, 32)
    val MHR_CONFIG = listOf(25, 26)
    val FTP_WEIGHT_CONFIG = listOf(33)
    /**
     * These ids are plain vals, not const, so reading them initializes the object and with it
     * BASE_DIR_PATH.
     */
    val LAP_CMD_ID = 47
    val UV_IMG_CMD_ID = 61
    val UV_TXT_CMD_ID = 63
}
