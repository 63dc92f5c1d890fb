package com.oblebex.rider.utils

/** What an undo hands back: the record now current. */
interface RecordContainer<T> {
    val currentRecord: T
}

/**
 * An undo history of records: the initial record (the one it was made with), then each one added;
 * undo steps back one, and reset starts the history over from a record.
 */
interface IRecordManager<T> : RecordContainer<T> {
    val initialRecord: T

    /** Whether there is a record before the current one to go back to. */
    val undoAble: Boolean

    fun addRecord(record: T)

    /** Steps back one record; false when there is none before the current one. */
    fun undo(): Boolean

    fun reset(record: T)

    companion object {
        fun <T> default(initial: T): IRecordManager<T> = object : IRecordManager<T> {
            private val records = ArrayDeque(listOf(initial))
            override val initialRecord: T = initial
            override val currentRecord: T get() = records.last()
            override val undoAble: Boolean get() = records.size > 1
            override fun addRecord(record: T) = records.addLast(record)
            override fun undo(): Boolean = undoAble.also { if (it) records.removeLast() }
            override fun reset(record: T) {
                records.clear()
                records.addLast(record)
            }
        }
    }
}
