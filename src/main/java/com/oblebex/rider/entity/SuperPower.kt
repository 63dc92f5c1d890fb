package com.oblebex.rider.entity

class SuperPower
