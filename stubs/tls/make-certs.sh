#!/usr/bin/env bash
# Makes the TLS material of the VRC link, for this project only, from a test CA of its own (not any
# real gateway's or vendor's): the manager's classpath files in 002_adc/src/main/resources, read by
# VrcConnection (ca.cert: the CA certificate, PEM; client.key: the client's X.509 certificate, PEM;
# privatekey.der2: the client's RSA key, unencrypted PKCS#8 DER, as PKCS8EncodedKeySpec reads it;
# "changeit" is only the in-memory key store's password), and the gateway stand-in's server
# certificate and key, stubs/src/main/resources/vrcgateway.p12 (PKCS#12, password "changeit").
# The CA's own key is thrown away: run this again to make a new set.  Use: stubs/tls/make-certs.sh
set -euo pipefail
cd "$(dirname "$0")/../.."
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
days=36500

openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days $days -subj "/CN=CMB VRC Test CA" \
    -addext "basicConstraints=critical,CA:TRUE" -addext "keyUsage=critical,keyCertSign,cRLSign" \
    -keyout "$tmp/ca.key" -out "$tmp/ca.pem"

# $1 name, $2 extended key usage, $3 extra extension lines
leaf() {
    openssl req -newkey rsa:2048 -nodes -sha256 -subj "/CN=$1" -keyout "$tmp/$1.key" -out "$tmp/$1.csr"
    printf 'basicConstraints=critical,CA:FALSE\nkeyUsage=critical,digitalSignature,keyEncipherment\nextendedKeyUsage=%s\n%s' \
        "$2" "$3" > "$tmp/$1.ext"
    openssl x509 -req -sha256 -days $days -in "$tmp/$1.csr" -CA "$tmp/ca.pem" -CAkey "$tmp/ca.key" \
        -CAcreateserial -extfile "$tmp/$1.ext" -out "$tmp/$1.pem"
}
leaf cmb-vrc-client clientAuth ""
leaf cmb-vrc-gateway serverAuth "subjectAltName=IP:127.0.0.1,DNS:localhost"

res=002_adc/src/main/resources
cp "$tmp/ca.pem" $res/ca.cert
cp "$tmp/cmb-vrc-client.pem" $res/client.key
openssl pkcs8 -topk8 -nocrypt -outform DER -in "$tmp/cmb-vrc-client.key" -out $res/privatekey.der2

mkdir -p stubs/src/main/resources
openssl pkcs12 -export -name vrcgateway -passout pass:changeit -inkey "$tmp/cmb-vrc-gateway.key" \
    -in "$tmp/cmb-vrc-gateway.pem" -certfile "$tmp/ca.pem" -out stubs/src/main/resources/vrcgateway.p12
chmod 644 $res/ca.cert $res/client.key $res/privatekey.der2 stubs/src/main/resources/vrcgateway.p12
