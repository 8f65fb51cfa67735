/*
 * Builds OkHttp clients that accept a server by the SHA-256 hash of its leaf certificate's public
 * key rather than by chain validation. The trust manager from trustManager and the hostname
 * verifier installed by client both call matches on the first certificate, so the handshake and
 * the hostname check each require the pin. The rest of the chain and the hostname itself are not
 * checked. A pin that does not decode to 32 bytes never matches.
 */
package ru.brimetia.client.data.endpoints;

import android.annotation.SuppressLint;

import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import ru.brimetia.client.util.Base64Util;

import kotlin.text.StringsKt;

public final class PinnedTls {

	public static final PinnedTls INSTANCE = new PinnedTls();
	public static final int $stable = 0;

	private PinnedTls() {
	}

	/**
	 * Returns a copy of the given client that accepts a server only if its leaf public key matches
	 * the pin. The original client is left as it was.
	 */
	public static OkHttpClient client(OkHttpClient okHttpClient, String pin) throws KeyManagementException, NoSuchAlgorithmException {
		okHttpClient.getClass();
		pin.getClass();
		X509TrustManager trustManager = trustManager(pin);
		// The context gets no key managers, so no client certificate is offered, and a null random
		// source makes it use the default one.
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, new X509TrustManager[]{trustManager}, null);
		SSLSocketFactory socketFactory = sslContext.getSocketFactory();
		// The verifier ignores the hostname and rechecks the pin on the session's first peer
		// certificate; an empty chain or a non-X.509 certificate is rejected.
		return okHttpClient.newBuilder().sslSocketFactory(socketFactory, trustManager).hostnameVerifier((hostname, session) -> {
			try {
				Certificate[] peerCertificates = session.getPeerCertificates();
				Certificate first = peerCertificates.length == 0 ? null : peerCertificates[0];
				X509Certificate certificate = first instanceof X509Certificate ? (X509Certificate) first : null;
				return certificate != null && matches(certificate, pin);
			} catch (SSLPeerUnverifiedException e) {
				// getPeerCertificates throws when the peer is unverified; the exception is
				// rethrown unchecked because the verifier lambda cannot declare it.
				throw sneakyThrow(e);
			}
		}).build();
	}

	public static boolean matches(X509Certificate certificate, String pin) {
		try {
			certificate.getClass();
			pin.getClass();
			// An optional "sha256/" prefix is dropped and the rest is Base64 decoded; it must be
			// 32 bytes, the SHA-256 length, or the match fails.
			byte[] pinned = Base64Util.decode(StringsKt.removePrefix(pin, "sha256/"));
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
			// The hash covers the encoded SubjectPublicKeyInfo, so a reissued certificate with the
			// same key still matches.
			byte[] encoded = certificate.getPublicKey().getEncoded();
			byte[] digest = messageDigest.digest(encoded);
			// isEqual compares in time that does not depend on where the arrays first differ.
			return pinned.length == 32 && MessageDigest.isEqual(pinned, digest);
		} catch (NoSuchAlgorithmException e) {
			throw sneakyThrow(e);
		}
	}

	@SuppressLint("CustomX509TrustManager")
	public static X509TrustManager trustManager(String pin) {
		pin.getClass();
		return new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				chain.getClass();
				authType.getClass();
				throw new CertificateException("Client certificates are not used");
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				chain.getClass();
				authType.getClass();
				// Only chain[0], the leaf, is checked against the pin.
				X509Certificate certificate = chain.length == 0 ? null : chain[0];
				if (certificate == null) {
					throw new CertificateException("No server certificate");
				}
				if (!matches(certificate, pin)) {
					throw new CertificateException("Server key does not match the pin");
				}
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast unchecked, so the checked exception propagates unchanged; the
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
