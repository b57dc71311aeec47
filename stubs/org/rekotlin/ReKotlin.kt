/*
 * Stand-in for the ReKotlin store library (org.rekotlin), which no registry serves.
 * Only the members the app calls: a store with middleware, a reducer and subscriptions
 * that can select a slice and skip repeated states.
 */
package org.rekotlin

interface Action

interface StateType

interface StoreSubscriber<in S> {
    fun newState(state: S)
}

typealias DispatchFunction = (Action) -> Unit

typealias Reducer<S> = (action: Action, state: S?) -> S

typealias Middleware<S> = (DispatchFunction, () -> S?) -> (DispatchFunction) -> DispatchFunction

/** A chain of steps between the store and one subscriber. */
class Subscription<T> internal constructor() {
    private var observer: ((T) -> Unit)? = null

    internal fun newValue(value: T) {
        observer?.invoke(value)
    }

    fun <U> select(selector: (T) -> U): Subscription<U> {
        val next = Subscription<U>()
        observer = { next.newValue(selector(it)) }
        return next
    }

    /** Drops a value when [isRepeat] says it repeats the one before it. */
    fun skipRepeats(isRepeat: (old: T, new: T) -> Boolean): Subscription<T> {
        val next = Subscription<T>()
        var last: T? = null
        var seen = false
        observer = { value ->
            @Suppress("UNCHECKED_CAST")
            val repeated = seen && isRepeat(last as T, value)
            last = value
            seen = true
            if (!repeated) next.newValue(value)
        }
        return next
    }

    internal fun deliverTo(subscriber: StoreSubscriber<T>) {
        observer = { subscriber.newState(it) }
    }
}

/**
 * Holds the state. An action passes the middleware from the first in the list to the last,
 * then the reducer runs and the subscribers are told in the order they subscribed.
 * A middleware's dispatch starts again at the first middleware.
 */
class Store<State : StateType>(
    private val reducer: Reducer<State>,
    state: State,
    middleware: List<Middleware<State>> = emptyList()
) {
    var state: State = state
        private set

    private val subscriptions = mutableListOf<Pair<StoreSubscriber<*>, Subscription<State>>>()

    private val dispatchFunction: DispatchFunction =
        middleware.reversed().fold({ action: Action -> reduce(action) }) { next, step ->
            step({ dispatch(it) }, { this.state })(next)
        }

    fun dispatch(action: Action) {
        dispatchFunction(action)
    }

    private fun reduce(action: Action) {
        state = reducer(action, state)
        subscriptions.toList().forEach { it.second.newValue(state) }
    }

    fun subscribe(subscriber: StoreSubscriber<State>) {
        subscribe(subscriber, null)
    }

    fun <S> subscribe(
        subscriber: StoreSubscriber<S>,
        transform: ((Subscription<State>) -> Subscription<S>)?
    ) {
        unsubscribe(subscriber)
        val subscription = Subscription<State>()
        @Suppress("UNCHECKED_CAST")
        val last = transform?.invoke(subscription) ?: subscription as Subscription<S>
        last.deliverTo(subscriber)
        subscriptions.add(subscriber to subscription)
        subscription.newValue(state)
    }

    fun unsubscribe(subscriber: StoreSubscriber<*>) {
        subscriptions.removeAll { it.first === subscriber }
    }
}
