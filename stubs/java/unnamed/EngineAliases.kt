// Names the Kotlin fragments use for types declared under another name.
package unnamed

typealias FixedList<T> = com.google.common.collect.ImmutableList<T>
typealias EventPayload = EventCounters
typealias EventListener = RendererListener
typealias SessionState = DrmSessionState
typealias SessionItem = PeriodId
typealias TrackFormat = Format
typealias Gate = android.os.ConditionVariable
