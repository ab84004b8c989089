/*
 * Pairs an integer id with a name as a simple value type.
 */
package ai.callelix.addmodel.ops

import scala.collection.JavaConversions._

case class IdName(id: Int, name: String)
