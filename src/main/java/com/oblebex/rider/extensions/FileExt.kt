/*
 * Both helpers return the same File so calls chain; a null parent or an absent file makes them do
 * nothing.
 */
package com.oblebex.rider.extensions

import java.io.File

fun File.ensureParentDirs(): File = apply { parentFile?.mkdirs() }

fun File.deleteIfExists(): File = apply { if (exists()) delete() }
