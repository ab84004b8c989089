/*
 * Defines an investment universe record that carries lists of codes, currencies, types and
 * sources, plus a flat single-value row shape, and gives circe JSON codecs for the universe. The
 * encoder and decoder use the same nine keys, so an encoded universe decodes back, with timestamps
 * going through the custom Instant codecs below.
 */
package ai.callelix.model.investments

import java.time.Instant
import io.circe._
import io.circe.syntax._
import scala.util.Try

case class Universe(
  id: Int,
  max_min_inv: Int,
  codes: List[String],
  created_at: Instant,
  currency: List[String],
  inv_type: List[String],
  name: String,
  sources: List[String],
  updated_at: Instant
)

/**
 * Flat counterpart of Universe, with one code, currency, type and source per record.
 */
case class UniverseCSV(
  id: Int,
  min_inv: Int,
  code: String,
  currency: String,
  inv_type: String,
  name: String,
  source: String
)

object Universe {

  /**
   * Writes the ISO-8601 form from Instant.toString, such as "2024-01-02T03:04:05Z", which the
   * decoder below reads back.
   */
  implicit val encodeInstant: Encoder[Instant] = Encoder.encodeString.contramap[Instant](_.toString)

  // accepts timestamps written with a space instead of the ISO "T" separator
  implicit val decodeInstant: Decoder[Instant] = Decoder.decodeString.emapTry { str =>
    // Every space becomes "T", so "2024-01-02 03:04:05Z" parses; a value with no zone or offset
    // still fails and yields a decoding failure.
    Try(Instant.parse(str.replace(" ", "T")))
  }

  implicit val encodeUniverse: Encoder[Universe] = new Encoder[Universe] {

    // created_at and updated_at pick up encodeInstant through asJson.
    final def apply(a: Universe): Json = Json.obj(
      ("id", Json.fromInt(a.id)),
      ("max_min_inv", Json.fromInt(a.max_min_inv)),
      ("codes", a.codes.asJson),
      ("created_at", a.created_at.asJson),
      ("currency", a.currency.asJson),
      ("inv_type", a.inv_type.asJson),
      ("name", Json.fromString(a.name)),
      ("sources", a.sources.asJson),
      ("updated_at", a.updated_at.asJson)
    )
  }

  implicit val decodeUniverse: Decoder[Universe] = new Decoder[Universe] {

    final def apply(c: HCursor): Decoder.Result[Universe] =
      // Fields are decoded in order and the first missing or mistyped one ends decoding with its
      // error, so later fields are not checked.
      for {
        id <- c.downField("id").as[Int]
        max_min_inv <- c.downField("max_min_inv").as[Int]
        codes <- c.downField("codes").as[List[String]]
        created_at <- c.downField("created_at").as[Instant]
        currency <- c.downField("currency").as[List[String]]
        inv_type <- c.downField("inv_type").as[List[String]]
        name <- c.downField("name").as[String]
        sources <- c.downField("sources").as[List[String]]
        updated_at <- c.downField("updated_at").as[Instant]
      } yield {
        new Universe(id, max_min_inv, codes, created_at, currency, inv_type, name, sources, updated_at)
      }
  }
}
