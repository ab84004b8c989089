/*
 * Defines an account record and the circe JSON codecs that convert it to and from a JSON object
 * with the same snake_case keys. Timestamps are written as ISO-8601 text and read back by an
 * Instant decoder that also tolerates a space in place of 'T'. Both account codecs name the
 * timestamp codec explicitly, and the decoder fails on the first bad field.
 */
package ai.callelix.model.profile

import io.circe._, io.circe.syntax._
import java.time.Instant

import scala.util.Try

/**
 * Field names equal the JSON keys used below, so renaming one means changing both codecs.
 */
case class Account(
    id: Int,
    created_at: Instant,
    client_type: String,
    currency: String,
    hist_investment_ids: List[String],
    portfolio_ids: List[Int],
    acc_type: String,
    universe_ids: List[Int],
    updated_at: Instant,
    user_id: Int
)

object Account {

  /**
    * Encode instant
    */
  implicit val encodeInstant: Encoder[Instant] =
    // Instant.toString gives UTC ISO-8601 text with 'T' and a trailing 'Z', which decodeInstant
    // parses back unchanged.
    Encoder.encodeString.contramap[Instant](_.toString)

  /**
    * Decode instant, also accepting a space instead of 'T' between date and time
    */
  implicit val decodeInstant: Decoder[Instant] =
    Decoder.decodeString.emapTry { str =>
      // Every space becomes 'T', and text without a zone suffix still fails; the thrown parse
      // exception turns into a DecodingFailure.
      Try(Instant.parse(str.replace(" ", "T")))
    }

  /**
    * Encode case class as JSON object
    *
    * maps a scala value to a json value
    */
  implicit val encodeAccount: Encoder[Account] = new Encoder[Account] {
    final def apply(a: Account): Json =
      // Output keys appear in this order, and no key is ever omitted.
      Json.obj(
        ("id", Json.fromInt(a.id)),
        ("created_at", a.created_at.asJson(encodeInstant)),
        ("client_type", Json.fromString(a.client_type)),
        ("currency", Json.fromString(a.currency)),
        ("hist_investment_ids", a.hist_investment_ids.asJson),
        ("portfolio_ids", a.portfolio_ids.asJson),
        ("acc_type", Json.fromString(a.acc_type)),
        ("universe_ids", a.universe_ids.asJson),
        ("updated_at", a.updated_at.asJson(encodeInstant)),
        ("user_id", Json.fromInt(a.user_id))
      )
  }

  /**
    * decoding JSON to instances of case classes
    *
    * maps json to a scala value
    */
  implicit val decodeAccount: Decoder[Account] = new Decoder[Account] {
    final def apply(c: HCursor): Decoder.Result[Account] =
      // Decoder.Result is an Either, so a missing or mistyped field stops decoding there and its
      // failure is returned.
      for {
        id <- c.downField("id").as[Int]
        created_at <- c.downField("created_at").as[Instant](decodeInstant)
        client_type <- c.downField("client_type").as[String]
        currency <- c.downField("currency").as[String]
        hist_investment_ids <- c.downField("hist_investment_ids").as[List[String]]
        portfolio_ids <- c.downField("portfolio_ids").as[List[Int]]
        acc_type <- c.downField("acc_type").as[String]
        universe_ids <- c.downField("universe_ids").as[List[Int]]
        updated_at <- c.downField("updated_at").as[Instant](decodeInstant)
        user_id <- c.downField("user_id").as[Int]
      } yield {
        Account(
          id,
          created_at,
          client_type,
          currency,
          hist_investment_ids,
          portfolio_ids,
          acc_type,
          universe_ids,
          updated_at,
          user_id
        )
      }
  }
}
