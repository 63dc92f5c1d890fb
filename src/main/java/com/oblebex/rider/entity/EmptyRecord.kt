package com.oblebex.rider.entity

/**
 * The single row of the home page's ride list before the rider's rides have come from the server.
 */
class EmptyRecord
