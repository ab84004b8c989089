/*
 * Two record types carry a tracking index: its identifiers, client name, title and type, its
 * created and updated times, and a series of returns keyed by time. Each companion holds circe
 * codecs that map a record to and from a flat JSON object with snake_case field names. Times are
 * written with Instant's ISO-8601 text and read back with a space allowed in place of "T", both as
 * values and as keys of the returns object. TrackingIndex keeps returns in a TreeMap sorted by
 * time, while TrackingIndexDT uses a plain Map, and apart from that the two codecs match.
 */
package ai.callelix.model.tracking

import java.time.Instant

import scala.collection.immutable.TreeMap
import scala.util.Try

import io.circe._
import io.circe.syntax._

/**
 * Because returns is a TreeMap, it iterates in ascending time order, so the encoded "returns"
 * object lists its keys oldest first.
 */
case class TrackingIndex(
    id: Int,
    client_name: String,
    comparison_id: Int,
    currency_perspective: String,
    eds_originated: Boolean,
    recommendation_id: Int,
    returns: TreeMap[Instant, scala.math.BigDecimal],
    title: String,
    tracking_type: String,
    updated_at: Instant,
    created_at: Instant
)

object TrackingIndex {

  /**
   * This local instance takes priority over circe's built-in Instant codec. The asJson calls in
   * the encoder below therefore use Instant.toString, which always writes the "T" form, such as
   * 2021-03-01T00:00:00Z.
   */
  implicit val encodeInstant: Encoder[Instant] =
    Encoder.encodeString.contramap[Instant](_.toString)

  // accepts both "T" and space as the date/time separator
  implicit val decodeInstant: Decoder[Instant] =
    // Every space is replaced, not only the one between date and time. For example, "2021-03-01
    // 00:00:00Z" parses, but a value with a leading space becomes "T2021-..." and fails.
    Decoder.decodeString.emapTry { str =>
      Try(Instant.parse(str.replace(" ", "T")))
    }

  /**
   * This produces the text used for each key of the JSON "returns" object.
   */
  implicit val instantKeyEncoder = new KeyEncoder[Instant] {
    override def apply(instant: Instant): String = instant.toString()
  }

  implicit val instantKeyDecoder = new KeyDecoder[Instant] {
    // Keys use the same space-to-"T" rule as values. Two keys that differ only in separator become
    // the same Instant, so only one of them survives in the map. A malformed key gives None, which
    // fails the decode.
    override def apply(key: String): Option[Instant] = Try {
      Instant.parse(key.replace(" ", "T"))
    }.toOption
  }

  /** Encoder
    */
  implicit val encodeTrackingIndex: Encoder[TrackingIndex] =
    new Encoder[TrackingIndex] {
      final def apply(a: TrackingIndex): Json =
        // The fields are built by hand, so any field added to the case class must be added both
        // here and in the decoder.
        Json.obj(
          ("id", Json.fromInt(a.id)),
          ("client_name", Json.fromString(a.client_name)),
          ("comparison_id", Json.fromInt(a.comparison_id)),
          ("currency_perspective", Json.fromString(a.currency_perspective)),
          ("eds_originated", Json.fromBoolean(a.eds_originated)),
          ("recommendation_id", Json.fromInt(a.recommendation_id)),
          ("returns", (a.returns.asJson)),
          ("title", Json.fromString(a.title)),
          ("tracking_type", Json.fromString(a.tracking_type)),
          ("updated_at", (a.updated_at.asJson)),
          ("created_at", (a.created_at.asJson))
        )
    }

  /** Decoder
    */
  implicit val decodeTrackingIndex: Decoder[TrackingIndex] =
    new Decoder[TrackingIndex] {
      final def apply(c: HCursor): Decoder.Result[TrackingIndex] =
        // The for-comprehension runs over Either and stops at the first missing or mistyped field,
        // returning that failure. Fields are read in the order listed, so the error reported is
        // the first bad field in this order.
        for {
          id <- c.downField("id").as[Int]
          client_name <- c.downField("client_name").as[String]
          comparison_id <- c.downField("comparison_id").as[Int]
          currency_perspective <- c
            .downField("currency_perspective")
            .as[String]
          eds_originated <- c.downField("eds_originated").as[Boolean]
          recommendation_id <- c.downField("recommendation_id").as[Int]
          // The returns object is decoded with the key decoder above. A single bad key or
          // non-numeric value fails the whole record.
          returns <- c.downField("returns").as[TreeMap[Instant, scala.math.BigDecimal]]
          title <- c.downField("title").as[String]
          tracking_type <- c.downField("tracking_type").as[String]
          updated_at <- c.downField("updated_at").as[Instant]
          created_at <- c.downField("created_at").as[Instant]
        } yield {
          new TrackingIndex(
            id,
            client_name,
            comparison_id,
            currency_perspective,
            eds_originated,
            recommendation_id,
            returns,
            title,
            tracking_type,
            updated_at,
            created_at
          )
        }
    }

}

/**
 * This matches TrackingIndex except that returns is an unordered Map. Past a few entries, the
 * encoded key order need not follow time.
 */
case class TrackingIndexDT(
    id: Int,
    client_name: String,
    comparison_id: Int,
    currency_perspective: String,
    eds_originated: Boolean,
    recommendation_id: Int,
    returns: Map[Instant, scala.math.BigDecimal],
    title: String,
    tracking_type: String,
    updated_at: Instant,
    created_at: Instant
)

object TrackingIndexDT {

  /**
   * This instance shadows circe's built-in Instant codec within this companion, just as in
   * TrackingIndex.
   */
  implicit val encodeInstant: Encoder[Instant] =
    Encoder.encodeString.contramap[Instant](_.toString)

  // accepts both "T" and space as the date/time separator
  implicit val decodeInstant: Decoder[Instant] =
    Decoder.decodeString.emapTry { str =>
      Try(Instant.parse(str.replace(" ", "T")))
    }

  implicit val instantKeyEncoder = new KeyEncoder[Instant] {
    override def apply(instant: Instant): String = instant.toString()
  }

  implicit val instantKeyDecoder = new KeyDecoder[Instant] {
    // Keys follow the same space-to-"T" and None-on-failure rules as the key decoder in
    // TrackingIndex.
    override def apply(key: String): Option[Instant] = Try {
      Instant.parse(key.replace(" ", "T"))
    }.toOption
  }

  /** Encoder
    */
  implicit val encodeTrackingIndexDT: Encoder[TrackingIndexDT] =
    new Encoder[TrackingIndexDT] {
      final def apply(a: TrackingIndexDT): Json =
        Json.obj(
          ("id", Json.fromInt(a.id)),
          ("client_name", Json.fromString(a.client_name)),
          ("comparison_id", Json.fromInt(a.comparison_id)),
          ("currency_perspective", Json.fromString(a.currency_perspective)),
          ("eds_originated", Json.fromBoolean(a.eds_originated)),
          ("recommendation_id", Json.fromInt(a.recommendation_id)),
          ("returns", (a.returns.asJson)),
          ("title", Json.fromString(a.title)),
          ("tracking_type", Json.fromString(a.tracking_type)),
          ("updated_at", (a.updated_at.asJson)),
          ("created_at", (a.created_at.asJson))
        )
    }

  /** Decoder
    */
  implicit val decodeTrackingIndexDT: Decoder[TrackingIndexDT] =
    new Decoder[TrackingIndexDT] {
      final def apply(c: HCursor): Decoder.Result[TrackingIndexDT] =
        for {
          id <- c.downField("id").as[Int]
          client_name <- c.downField("client_name").as[String]
          comparison_id <- c.downField("comparison_id").as[Int]
          currency_perspective <- c
            .downField("currency_perspective")
            .as[String]
          eds_originated <- c.downField("eds_originated").as[Boolean]
          recommendation_id <- c.downField("recommendation_id").as[Int]
          // Unlike TrackingIndex, this does not sort on decode. Callers that need time order must
          // sort the keys themselves.
          returns <- c.downField("returns").as[Map[Instant, scala.math.BigDecimal]]
          title <- c.downField("title").as[String]
          tracking_type <- c.downField("tracking_type").as[String]
          updated_at <- c.downField("updated_at").as[Instant]
          created_at <- c.downField("created_at").as[Instant]
        } yield {
          new TrackingIndexDT(
            id,
            client_name,
            comparison_id,
            currency_perspective,
            eds_originated,
            recommendation_id,
            returns,
            title,
            tracking_type,
            updated_at,
            created_at
          )
        }
    }

}
