/*
 * Immutable case classes that pair a RecKey with six Double metric values; nothing here computes
 * them.
 */
package ai.callelix.model.metrics

import ai.callelix.model.eds.RecKey

case class BasicMetrics(arith: Double, geom: Double, sd: Double, 
  arithGain: Double, geomGain: Double, sdGain: Double)

case class StrategicMetrics(rec: RecKey, metrics: BasicMetrics)

object StrategicMetrics
