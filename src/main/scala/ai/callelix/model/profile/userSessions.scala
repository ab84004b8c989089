/*
 * Holds one user session record, with two required timestamps and many optional profile, location
 * and tag fields, plus the circe codecs that turn it into JSON and back. encodeSession writes
 * every field under its own name, using encodeInstant for the timestamps and null for each empty
 * option. decodeSession reads the same names in order, sending timestamps through decodeInstant
 * and active_map through decodeMap.
 */
package ai.callelix.model.profile

import java.time.format.DateTimeFormatter
import java.time.{Instant, ZoneId}
import java.util.UUID

import io.circe.{Decoder, Encoder, HCursor, Json, KeyDecoder, KeyEncoder}

import scala.util.Try
import io.circe.syntax._

/**
 * session_id, created_at and updated_at are the only fields without defaults, so every record
 * built in code must supply them; decodeSession likewise fails when either timestamp is missing.
 */
case class Session(session_id: Int,
                   created_at: Instant,
                   active_map: Option[Map[String, String]] = None,
                   client_type: Option[String]= None,
                   cookie_info: Option[String]= None,
                   did_signin: Option[Boolean]= None,
                   email: Option[String]= None,
                   gdpr: Option[Boolean]= None,
                   latitude: Option[Double] = None,
                   longitude: Option[Double] = None,
                   search: Option[List[String]]= None,
                   tags: Option[List[String]]= None,
                   updated_at: Instant,
                   user_id: Option[Int]= None,
                   visitor_uuid: Option[UUID]= None
                  )

object Session {

  /**
   * The fixed UTC zone is needed to format an Instant, which has no date fields of its own; with
   * it, the numeric offset written is always +0000.
   */
  val cassDateFormatter = DateTimeFormatter
    .ofPattern("yyyy-MM-dd  HH:mm:ss.SSSSSSZZ")
    .withZone(ZoneId.of("UTC"))

  implicit val encodeInstant: Encoder[Instant] =
    Encoder.encodeString.contramap[Instant](cassDateFormatter.format)

  implicit val decodeInstant: Decoder[Instant] =
    Decoder.decodeString.emapTry { str =>
      // The form that encodeInstant writes is read with cassDateFormatter. Otherwise spaces become
      // "T" before ISO-8601 parsing, so "2020-01-02 03:04:05Z" parses as "2020-01-02T03:04:05Z";
      // any parse error becomes a decoding failure.
      Try(Instant.from(cassDateFormatter.parse(str)))
        .orElse(Try(Instant.parse(str.replace(" ", "T"))))// using Java parser to convert
    }

  // reads a single "key,value" pair from a plain string, or a JSON object as encodeSession writes it
  implicit val decodeMap: Decoder[Map[String, String]] = Decoder.decodeString.emapTry { str =>
    // Example: "lang,en" gives Map("lang" -> "en"). Text after a second comma is dropped. A string
    // with no comma throws inside Try, so it and any non-string JSON fall through to the object
    // decoder.
    Try(Map(str.split(",")(0) -> str.split(",")(1)))
  }.or(Decoder.decodeMap[String, String])

  /**
   * Identity key codecs: map keys are written and read exactly as they appear, and no key is ever
   * rejected.
   */
  implicit val stringKeyEncoder = new KeyEncoder[String] {
    override def apply(string: String): String = string
  }
  implicit val stringKeyDecoder = new KeyDecoder[String] {
    override def apply(key: String): Option[String] = {
      Some(key)
    }
  }

  /**
   * Empty options are encoded as JSON null rather than omitted, so every output object carries all
   * fifteen keys.
   */
  implicit val encodeSession: Encoder[Session] = new Encoder[Session] {
    final def apply(a: Session): Json = Json.obj(
      ("session_id", Json.fromInt(a.session_id)),
      ("created_at", a.created_at.asJson),
      ("active_map", a.active_map.asJson),
      ("client_type", a.client_type.asJson),
      ("cookie_info", a.cookie_info.asJson),
      ("did_signin", a.did_signin.asJson),
      ("email", a.email.asJson),
      ("gdpr", a.gdpr.asJson),
      ("latitude", a.latitude.asJson),
      ("longitude", a.longitude.asJson),
      ("search", a.search.asJson),
      ("tags", a.tags.asJson),
      ("updated_at", a.updated_at.asJson),
      ("user_id", a.user_id.asJson),
      ("visitor_uuid", a.visitor_uuid.asJson)
    )
  }

  implicit val decodeSession: Decoder[Session] = new Decoder[Session] {
    final def apply(c: HCursor): Decoder.Result[Session] =
      // The Either-based for-comprehension stops at the first failing field and returns its error;
      // optional fields decode to None when the key is absent or null.
      for {
        session_id <- c.downField("session_id").as[Int]
        created_at <- c.downField("created_at").as[Instant]
        active_map <- c.downField("active_map").as[Option[Map[String, String]]]
        client_type <- c.downField("client_type").as[Option[String]]
        cookie_info <- c.downField("cookie_info").as[Option[String]]
        did_signin <- c.downField("did_signin").as[Option[Boolean]]
        email <- c.downField("email").as[Option[String]]
        gdpr <- c.downField("gdpr").as[Option[Boolean]]
        latitude <- c.downField("latitude").as[Option[Double]]
        longitude <- c.downField("longitude").as[Option[Double]]
        search <- c.downField("search").as[Option[List[String]]]
        tags <- c.downField("tags").as[Option[List[String]]]
        updated_at <- c.downField("updated_at").as[Instant]
        user_id <- c.downField("user_id").as[Option[Int]]
        visitor_uuid <- c.downField("visitor_uuid").as[Option[UUID]]
      } yield {
        Session(session_id, created_at, active_map, client_type, cookie_info,
                did_signin, email, gdpr, latitude, longitude, search, tags,
                updated_at, user_id, visitor_uuid)
      }
  }

}
