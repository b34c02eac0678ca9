/*
 * Defines the fixed set of stages a link attempt can be in, as singleton objects of one sealed
 * type so that a `when` over it can be exhaustive. Each object overrides equals, hashCode and
 * toString itself, giving type-based equality, a fixed hash and a short readable label.
 */
package sg.com.selsadex.platform.android.iaplinker.ui.viewmodel

sealed class LinkUiState {

    object IdleState : LinkUiState() {
        /**
         * Equality holds for the same instance or for any instance of the same object type; the
         * other objects follow this pattern with their own type.
         */
        override fun equals(other: Any?): Boolean = this === other || other is IdleState
        /**
         * A fixed constant, so the hash never depends on identity; each object has its own.
         */
        override fun hashCode(): Int = -1022729846
        override fun toString() = "Idle"
    }

    object LoadingState : LinkUiState() {
        override fun equals(other: Any?): Boolean = this === other || other is LoadingState
        override fun hashCode(): Int = -974464058
        override fun toString() = "Loading"
    }

    object SuccessState : LinkUiState() {
        override fun equals(other: Any?): Boolean = this === other || other is SuccessState
        override fun hashCode(): Int = 1116682893
        override fun toString() = "Success"
    }

    object ErrorState : LinkUiState() {
        override fun equals(other: Any?): Boolean = this === other || other is ErrorState
        override fun hashCode(): Int = -1643124974
        override fun toString() = "Error"
    }

    object RetryingState : LinkUiState() {
        override fun equals(other: Any?): Boolean = this === other || other is RetryingState
        override fun hashCode(): Int = 1995565808
        override fun toString() = "Retrying"
    }

    object NetworkErrorState : LinkUiState() {
        override fun equals(other: Any?): Boolean = this === other || other is NetworkErrorState
        override fun hashCode(): Int = 305578032
        override fun toString() = "NetworkError"
    }

    object RetryingNetworkErrorState : LinkUiState() {
        override fun equals(other: Any?): Boolean = this === other || other is RetryingNetworkErrorState
        override fun hashCode(): Int = -76805238
        override fun toString() = "RetryingNetworkError"
    }
}
