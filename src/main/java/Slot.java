// The type of UnitState's two slot fields; the first commit calls no member of it.
public final class Slot {
}
