package com.oblebex.rider.entity

class RecordWeekData
