# Turns the hand-written R.java into an aapt2 --stable-ids file, so the linked
# resource table holds R's own ids (styleable arrays are left out).
/public static final class/ { type = $5; sub(/\{.*/, "", type); next }
type != "" && type != "styleable" && /public static final int [A-Za-z_0-9]+ *=/ {
	line = $0
	sub(/.*public static final int /, "", line)
	name = line; sub(/ *=.*/, "", name)
	value = line; sub(/^[^=]*= */, "", value); sub(/ *;.*/, "", value); gsub(/[ \t]/, "", value)
	if (value !~ /^0x/) value = sprintf("0x%08x", value)
	printf "com.welrenor.ipai:%s/%s = %s\n", type, name, tolower(value)
}
