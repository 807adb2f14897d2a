package com.telsavan.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What people ask for: access to home shares (the requests and their owners' answers), the Fi
 * services each user asked for, and the IfThenFi requests.
 */
final class SharingStore {

    static final String PENDING = "Pending";
    static final String AGREE = "Agree";
    static final String LATER = "Later";
    static final String NEVER = "Never";

    static final class Acception {
        String id;
        String shareId;
        String requesterId;
        String requester;
        String requestTime;
        String requestStatus = PENDING;
    }

    static final class IfThenFi {
        String requestId;
        String userId;
        double latitude;
        double longitude;
        double radius;
        String createdTime;
    }

    private final Map<String, Acception> acceptions = new LinkedHashMap<>();
    private final Map<String, Set<String>> requestedServices = new HashMap<>();
    private final List<IfThenFi> ifThenFis = new ArrayList<>();
    private int nextId = 1;

    synchronized String nextId(String prefix) {
        return prefix + nextId++;
    }

    synchronized Acception acception(String id) {
        return acceptions.get(id);
    }

    /** The user's request for the share, if any. */
    synchronized Acception acception(String shareId, String requesterId) {
        for (Acception acception : acceptions.values()) {
            if (acception.shareId.equals(shareId) && acception.requesterId.equals(requesterId)) {
                return acception;
            }
        }
        return null;
    }

    synchronized void addAcception(Acception acception) {
        acceptions.put(acception.id, acception);
    }

    /** The requests to these shares still waiting for an answer: new ones and those put off for later. */
    synchronized List<Acception> waiting(Set<String> shareIds) {
        List<Acception> result = new ArrayList<>();
        for (Acception acception : acceptions.values()) {
            if (shareIds.contains(acception.shareId) && !AGREE.equals(acception.requestStatus)
                    && !NEVER.equals(acception.requestStatus)) {
                result.add(acception);
            }
        }
        return result;
    }

    synchronized void requestServices(String userId, List<String> serviceIds) {
        requestedServices.computeIfAbsent(userId, id -> new HashSet<>()).addAll(serviceIds);
    }

    synchronized boolean hasRequested(String userId, String serviceId) {
        Set<String> services = requestedServices.get(userId);
        return services != null && services.contains(serviceId);
    }

    /** The user's IfThenFi request whose circle holds the point, if any. */
    synchronized IfThenFi ifThenFiAt(String userId, double latitude, double longitude) {
        for (IfThenFi request : ifThenFis) {
            if (request.userId.equals(userId)
                    && MerchantStore.distanceKm(latitude, longitude, request.latitude, request.longitude) <= request.radius) {
                return request;
            }
        }
        return null;
    }

    synchronized void addIfThenFi(IfThenFi request) {
        ifThenFis.add(request);
    }
}
