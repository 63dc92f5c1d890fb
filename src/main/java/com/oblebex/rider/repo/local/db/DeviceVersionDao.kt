package com.oblebex.rider.repo.local.db

import androidx.room.Dao

@Dao
interface DeviceVersionDao
