// Tag type for RefreshTask's package-private constructor.
final class Marker {
}
