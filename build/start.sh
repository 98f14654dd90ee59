#!/usr/bin/env bash
# The start command (README): runs the StartApp driver under Robolectric. Its screenshots need
# Robolectric's native graphics, whose library is not built for Linux on Arm; there the driver runs
# with the default graphics (the texts print, the screenshots stay blank).
cd "$(dirname "$0")/.."
graphics=()
[ "$(uname -s)-$(uname -m)" = Linux-aarch64 ] || graphics=(-Drobolectric.graphicsMode=NATIVE)
exec mvn -q test -Dtest=StartApp "${graphics[@]}" "$@"
