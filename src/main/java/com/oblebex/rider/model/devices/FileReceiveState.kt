package com.oblebex.rider.model.devices

/**
 * Steps of receiving a file from the device: status, file check, header with the size, data
 * blocks, and the two EOTs.
 */
enum class FileReceiveState {
    STATE_INIT,
    STEP0_GET_DEVICE_STATUS,
    STEP1_CHECK_FILE_EXIST,
    STEP2_GET_FILE_SIZE,
    STEP3_RECEIVE_STX_DATA,
    STEP5_EOT1,
    STEP6_EOT2
}
