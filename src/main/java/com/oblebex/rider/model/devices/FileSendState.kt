package com.oblebex.rider.model.devices

/**
 * Steps of sending a file to the device: status, file-name command, header, data blocks, and
 * the two EOTs.
 */
enum class FileSendState {
    STATE_INIT,
    STATE_SEND_FILENAME_CMD,
    STATE_SEND_YMODEM_HEADER,
    STATE_SEND_STX_DATA,
    STATE_SEND_EOT_1,
    STATE_SEND_EOT_2
}
