package com.telsavan.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What people share and ask for: which merchants are home shares (made from the home-share map),
 * the access requests to them and their answers, the Fi services each user asked for, and the
 * IfThenFi requests.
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

    static final class ServiceRequest {
        String userId;
        List<String> services;
        String latitude;
        String longitude;
        String time;
    }

    private final Set<String> homeShares = new HashSet<>();
    private final Map<String, Acception> acceptions = new LinkedHashMap<>();
    private final Map<String, Set<String>> requestedServices = new HashMap<>();
    private final List<ServiceRequest> serviceRequests = new ArrayList<>();
    private final List<IfThenFi> ifThenFis = new ArrayList<>();
    private int nextId = 1;

    synchronized String nextId(String prefix) {
        return prefix + nextId++;
    }

    synchronized void addHomeShare(String merchantId) {
        homeShares.add(merchantId);
    }

    synchronized boolean isHomeShare(String merchantId) {
        return homeShares.contains(merchantId);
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

    synchronized void requestServices(ServiceRequest request) {
        serviceRequests.add(request);
        Set<String> services = requestedServices.get(request.userId);
        if (services == null) {
            services = new HashSet<>();
            requestedServices.put(request.userId, services);
        }
        services.addAll(request.services);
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
