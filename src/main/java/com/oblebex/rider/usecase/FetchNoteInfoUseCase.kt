/*
 * Turns the repository's callback pair into one suspending call. The coroutine waits until
 * DeviceRepo calls back, then resumes with the converted note or throws the CustomException it was
 * given.
 */
package com.oblebex.rider.usecase

import com.oblebex.rider.entity.NoteInfo
import com.oblebex.rider.entity.RemoteNoteInfo
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.repo.network.BaseResponse
import com.oblebex.rider.repo.network.CustomException
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.functions.Function
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A route ([isRoute]) or stage as the server holds it, by id; a server error (a CustomException,
 * e.g. 1002003 for one deleted) is thrown.
 */
class FetchNoteInfoUseCase(private val deviceRepo: DeviceRepo) {

    suspend operator fun invoke(activity: RxAppCompatActivity, id: Long, isRoute: Boolean): NoteInfo? =
        suspendCancellableCoroutine { continuation ->
            val onSuccess = Function<BaseResponse<RemoteNoteInfo>, Unit> {
                // A reply with no data resumes with null. The isActive check drops a callback that
                // arrives after cancellation or after an answer has already been given.
                if (continuation.isActive) continuation.resume(it.data?.let(NoteInfo::formRemote))
            }
            val onError = Function<CustomException, Unit> {
                if (continuation.isActive) continuation.resumeWithException(it)
            }
            // Routes are read with noteGet and stages with segmentGet, and the activity is passed
            // through to the repository.
            if (isRoute) deviceRepo.noteGet(activity, id, onSuccess, onError)
            else deviceRepo.segmentGet(activity, id, onSuccess, onError)
        }
}
