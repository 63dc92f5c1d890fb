package com.oblebex.rider.ui.fragment

/** A sheet that slides over a page; [Credenza] is one. Its listeners are told which sheet moved. */
interface Sheet<T>
