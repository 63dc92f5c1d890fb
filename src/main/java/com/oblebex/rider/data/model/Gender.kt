package com.oblebex.rider.data.model

/** The rider's sex; the device and the server code it as the ordinal (0 male, 1 female). */
enum class Gender {
    MALE,
    FEMALE;

    companion object
}

fun Gender.Companion.sexOf(sex: Int): Gender? = Gender.entries.getOrNull(sex)
