/*
 * Identifies a record by client, title, comp_id and rec_id.
 */
package ai.callelix.model.eds

case class RecKey(client: String, title: String, comp_id: Int, rec_id: Int) {
  def toArray: Array[Any] = Array(client, title, comp_id, rec_id)
}

object RecKey
