/*
 * Holds a RecKey paired with an integer track_id as an immutable value; the companion object adds
 * nothing.
 */
package ai.callelix.model.tracking

import ai.callelix.model.eds.RecKey

case class TrackingIdMap(rec: RecKey, track_id: Int)


object TrackingIdMap
