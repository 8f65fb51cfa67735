package ru.brimetia.client.data

import kotlin.jvm.internal.c0_2

import ru.brimetia.client.data.api.RestoreResponse

/** Deferred check shared by the password login (kind 0) and account restore (any other kind) flows. */
class AccountAction(
        val ref: c0_2,
        val credential: String,
        val repository: AccountRepository,
        val response: RestoreResponse,
        val kind: Int,
    ) : () -> Boolean {
        /**
         * Only kind 0 goes to the password-login check. Every other value, negatives included,
         * goes to restore. Each invoke re-runs the check.
         */
        override fun invoke(): Boolean = when (kind) {
            0 -> `AccountRepository$loginWithPassword$2`.allowSelection(ref, credential, repository, response)
            else -> `AccountRepository$restoreAccount$2`.allowSelection(ref, credential, repository, response)
        }
}
