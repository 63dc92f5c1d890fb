package com.oblebex.rider.base

/** Marks a repository that RepositoryFactory hands out. */
interface BaseMarker
